/*
 * Stand-in for the host platform's data entity: values are held by property name. A dotted name
 * such as "inputobject.number" is followed through referenced objects; a flat query row holds its
 * values under the dotted names themselves.
 */
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObject {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public Object get(String name) {
        if (values.containsKey(name)) {
            return values.get(name);
        }
        int dot = name.indexOf('.');
        Object head = dot < 0 ? null : values.get(name.substring(0, dot));
        return head instanceof DynamicObject ? ((DynamicObject) head).get(name.substring(dot + 1)) : null;
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    /**
     * A copy holding the same values; the host's queries use it to put one entry row in place of
     * a whole entry collection.
     */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject();
        copy.values.putAll(values);
        return copy;
    }
}
