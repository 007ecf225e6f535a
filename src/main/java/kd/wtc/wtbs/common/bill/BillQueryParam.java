/*
 * Conditions of an apply bill query: each one left null adds no restriction. properties, when set,
 * names the fields to read and orderBy their order.
 */
package kd.wtc.wtbs.common.bill;

import java.util.Date;
import java.util.Set;

import kd.bos.orm.query.QFilter;

/**
 * A plain holder: each getter returns the field as set, and the setters keep the caller's set or
 * filter itself, so later changes to it show through.
 */
public class BillQueryParam {
    /**
     * Example uses "billno,billstatus" here, so the field list is one comma-separated string.
     */
    private String properties;
    private String orderBy;
    private Set<Long> orgIdSet;
    private Set<Long> attFileBoIdSet;
    private Set<Long> personIdSet;
    private Set<Long> attFileVId;
    private Set<String> billNoSet;
    private Set<String> billStatusSet;
    /**
     * A ready QFilter that the caller builds in full.
     */
    private QFilter qFilter;
    /**
     * Both bounds are whole Date values; Example passes midnight of 5 and 10 March 2026.
     */
    private Date startDate;
    private Date endDate;
    /**
     * The flags are Boolean, not boolean, so an unset flag stays null instead of reading as false.
     */
    private Boolean applyType;
    private Boolean change;
    private Boolean newBill;
    private Boolean invalid;

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public Set<Long> getOrgIdSet() {
        return orgIdSet;
    }

    public void setOrgIdSet(Set<Long> orgIdSet) {
        this.orgIdSet = orgIdSet;
    }

    public Set<Long> getAttFileBoIdSet() {
        return attFileBoIdSet;
    }

    public void setAttFileBoIdSet(Set<Long> attFileBoIdSet) {
        this.attFileBoIdSet = attFileBoIdSet;
    }

    public Set<Long> getPersonIdSet() {
        return personIdSet;
    }

    public void setPersonIdSet(Set<Long> personIdSet) {
        this.personIdSet = personIdSet;
    }

    public Set<Long> getAttFileVId() {
        return attFileVId;
    }

    public void setAttFileVId(Set<Long> attFileVId) {
        this.attFileVId = attFileVId;
    }

    public Set<String> getBillNoSet() {
        return billNoSet;
    }

    public void setBillNoSet(Set<String> billNoSet) {
        this.billNoSet = billNoSet;
    }

    public Set<String> getBillStatusSet() {
        return billStatusSet;
    }

    public void setBillStatusSet(Set<String> billStatusSet) {
        this.billStatusSet = billStatusSet;
    }

    public QFilter getqFilter() {
        return qFilter;
    }

    public void setqFilter(QFilter qFilter) {
        this.qFilter = qFilter;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Boolean getApplyType() {
        return applyType;
    }

    public void setApplyType(Boolean applyType) {
        this.applyType = applyType;
    }

    public Boolean getChange() {
        return change;
    }

    public void setChange(Boolean change) {
        this.change = change;
    }

    public Boolean getNewBill() {
        return newBill;
    }

    /**
     * Example sets this to true for vacation bills; BillQueryEnum gives VA an isnewbill field key,
     * while AD's key is empty.
     */
    public void setNewBill(Boolean newBill) {
        this.newBill = newBill;
    }

    public Boolean getInvalid() {
        return invalid;
    }

    public void setInvalid(Boolean invalid) {
        this.invalid = invalid;
    }
}
