/*
 * Stand-in for the host platform's control layout entry, identified by its key.
 */
package kd.bos.metadata.form;

public class ControlAp<T> {

    private final String key;

    public ControlAp(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
