/*
 * Stand-in for the host platform's entity metadata cache: a registry that the host fills.
 */
package kd.bos.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.exception.KDBizException;

public class EntityMetadataCache {

    private static final Map<String, MainEntityType> TYPES = new HashMap<>();

    public static void register(MainEntityType type) {
        TYPES.put(type.getName(), type);
    }

    public static MainEntityType getDataEntityType(String entityNumber) {
        MainEntityType type = TYPES.get(entityNumber);
        if (type == null) {
            throw new KDBizException("No entity metadata for " + entityNumber);
        }
        return type;
    }
}
