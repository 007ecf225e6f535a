/*
 * Preset date types that the module's code refers to by id.
 */
package kd.wtc.wtbs.common.enums.workschedule;

public enum DateTypeEnum {

    /**
     * 特殊休息日: its type on a given day comes from the special-date ranges of the adjustment.
     */
    REST_SPECIAL(1040L);

    private final Long id;

    DateTypeEnum(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
