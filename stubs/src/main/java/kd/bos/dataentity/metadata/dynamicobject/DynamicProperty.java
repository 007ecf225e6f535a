/*
 * Stand-in for the host platform's entity property: a name, a caption (null when it has none) and
 * the Java type of its value.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.LocaleString;

public class DynamicProperty {

    private final String name;
    private final LocaleString displayName;
    private final Class<?> propertyType;

    public DynamicProperty(String name, String displayName, Class<?> propertyType) {
        this.name = name;
        this.displayName = displayName == null ? null : new LocaleString(displayName);
        this.propertyType = propertyType;
    }

    public String getName() {
        return name;
    }

    public LocaleString getDisplayName() {
        return displayName;
    }

    public Class<?> getPropertyType() {
        return propertyType;
    }
}
