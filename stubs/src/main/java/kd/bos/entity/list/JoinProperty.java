/*
 * Stand-in for the host platform's joined property, which shows a field of another entity type.
 */
package kd.bos.entity.list;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;

public class JoinProperty extends DynamicProperty {

    private final MainEntityType complexType;

    public JoinProperty(String name, Class<?> propertyType, MainEntityType complexType) {
        super(name, null, propertyType);
        this.complexType = complexType;
    }

    public MainEntityType getDynamicComplexPropertyType() {
        return complexType;
    }
}
