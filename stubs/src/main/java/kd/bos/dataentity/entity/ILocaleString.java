/*
 * Stand-in for the host platform's localized string type.
 */
package kd.bos.dataentity.entity;

public interface ILocaleString {

    String getLocaleValue();
}
