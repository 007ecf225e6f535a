/*
 * Stand-in for the host platform's field property; its filter control type is null unless a
 * subclass sets one.
 */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class FieldProp extends DynamicProperty {

    protected String filterControlType;

    public FieldProp(String name, String displayName, Class<?> propertyType) {
        super(name, displayName, propertyType);
    }

    public String getFilterControlType() {
        return filterControlType;
    }
}
