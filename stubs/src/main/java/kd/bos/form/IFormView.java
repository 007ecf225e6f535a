/*
 * Stand-in for the host platform's form view, which the host hands to form plug-ins.
 */
package kd.bos.form;

public interface IFormView {

    <T> T getService(Class<T> serviceClass);
}
