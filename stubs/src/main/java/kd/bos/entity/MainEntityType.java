/*
 * Stand-in for the host platform's entity type: a name, a caption and its properties in the order
 * they were added.
 */
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class MainEntityType {

    private final String name;
    private final LocaleString displayName;
    private final Map<String, DynamicProperty> fields = new LinkedHashMap<>();

    public MainEntityType(String name, String displayName) {
        this.name = name;
        this.displayName = new LocaleString(displayName);
    }

    public MainEntityType addProperty(DynamicProperty property) {
        fields.put(property.getName(), property);
        return this;
    }

    public String getName() {
        return name;
    }

    public LocaleString getDisplayName() {
        return displayName;
    }

    public Map<String, DynamicProperty> getAllFields() {
        return fields;
    }

    public DynamicProperty getProperty(String name) {
        return fields.get(name);
    }
}
