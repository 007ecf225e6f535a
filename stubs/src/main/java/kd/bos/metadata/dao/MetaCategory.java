/*
 * Stand-in for the host platform's metadata categories; only forms are read here.
 */
package kd.bos.metadata.dao;

public enum MetaCategory {
    Form
}
