/*
 * The apply bill types that BillUnifyQueryService queries, each with the field keys of its start
 * and end dates and of its change, new-bill and not-trip flags; an empty key means the bill type
 * has no such field.
 */
package kd.wtc.wtbs.common.bill;

public enum BillQueryEnum {

    /**
     * 补签单: one sign-card date and no end date
     */
    AD("signdate", "", "ischange", "", ""),
    /**
     * 出差单
     */
    TP("startdate", "enddate", "ischange", "isnewbill", "isnottrip"),
    /**
     * 加班单
     */
    OT("startdate", "enddate", "ischange", "isnewbill", ""),
    /**
     * 休假单
     */
    VA("startdate", "enddate", "ischange", "isnewbill", "");

    private final String sDate;
    private final String eDate;
    private final String isChange;
    private final String isNewBill;
    private final String isNotTrip;

    BillQueryEnum(String sDate, String eDate, String isChange, String isNewBill, String isNotTrip) {
        this.sDate = sDate;
        this.eDate = eDate;
        this.isChange = isChange;
        this.isNewBill = isNewBill;
        this.isNotTrip = isNotTrip;
    }

    public String getsDate() {
        return sDate;
    }

    public String geteDate() {
        return eDate;
    }

    public String getIsChange() {
        return isChange;
    }

    public String getIsNewBill() {
        return isNewBill;
    }

    public String getIsNotTrip() {
        return isNotTrip;
    }
}
