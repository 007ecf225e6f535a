/*
 * Stand-in for the host platform's resource manager: no language packs are loaded here, so every
 * lookup gives the default text it was called with.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String description, String resourceId, String systemType, Object... args) {
        return description;
    }
}
