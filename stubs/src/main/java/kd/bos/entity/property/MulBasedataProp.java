/*
 * Stand-in for the host platform's multi-select base-data property.
 */
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;

public class MulBasedataProp extends FieldProp {

    private final String baseEntityId;

    public MulBasedataProp(String name, String displayName, String baseEntityId) {
        super(name, displayName, DynamicObject.class);
        this.baseEntityId = baseEntityId;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }
}
