/*
 * Stand-in for the host platform's field layout entry, with its display mask (empty for none).
 */
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

public class FieldAp extends ControlAp<FieldAp> {

    private final String mask;

    public FieldAp(String key, String mask) {
        super(key);
        this.mask = mask;
    }

    public String getMask() {
        return mask;
    }
}
