/*
 * A localizable text kept as its default text, resource id and project, so that it is resolved
 * through ResManager each time it is read rather than once when it is made.
 */
package kd.wtc.wtbs.common;

import kd.bos.dataentity.resource.ResManager;

public class WTCI18NParam {

    private final String description;
    private final String resourceId;
    private final String systemType;

    public WTCI18NParam(String description, String resourceId, String systemType) {
        this.description = description;
        this.resourceId = resourceId;
        this.systemType = systemType;
    }

    public String loadKDString() {
        return ResManager.loadKDString(description, resourceId, systemType, new Object[0]);
    }
}
