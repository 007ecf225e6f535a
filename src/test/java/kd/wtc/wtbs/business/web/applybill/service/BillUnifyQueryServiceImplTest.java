/*
 * Checks which bills BillUnifyQueryServiceImpl returns for vacation, sign-card and overtime bill
 * types under date ranges, status sets, org sets and extra filters. Bills are saved once for the
 * whole class. Each test builds a BillQueryParam and compares the bill numbers of the result,
 * sorted except where the query's own order is under test.
 */
package kd.wtc.wtbs.business.web.applybill.service;

import static kd.wtc.wtbs.business.TestData.date;
import static kd.wtc.wtbs.business.TestData.obj;
import static kd.wtc.wtbs.business.TestData.rows;
import static kd.wtc.wtbs.business.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.common.bill.BillQueryEnum;
import kd.wtc.wtbs.common.bill.BillQueryParam;

class BillUnifyQueryServiceImplTest {

    @BeforeAll
    static void bills() {
        // Each row is {billno, billstatus, isnewbill, org id}; all four bills run from 2026-03-03
        // to 03-05 in both header and entry.
        for (Object[] bill : new Object[][]{{"VA1", "C", false, 100L}, {"VA2", "A", false, 100L}, {"VA3", "C", true, 100L},
                {"VA4", "D", false, 200L}}) {
            save("test_vabill", obj("billno", bill[0], "billstatus", bill[1], "isnewbill", bill[2],
                    "org", obj("id", bill[3]), "startdate", date("2026-03-03"), "enddate", date("2026-03-05"),
                    "entryentity", rows(obj("entrystartdate", date("2026-03-03"), "entryenddate", date("2026-03-05")))));
        }
        // Sign-card bills carry a single sign date, 03-02 here and 03-09 below, which lie either
        // side of the ranges tested.
        save("test_adbill", obj("billno", "AD1", "billstatus", "B", "signdate", date("2026-03-02")));
        save("test_adbill", obj("billno", "AD2", "billstatus", "B", "signdate", date("2026-03-09")));
        // OT1 has a detail entry on 03-06 and a summary entry on 03-20..21; OT2 has only the
        // summary entry. Both headers span the whole month.
        save("test_otbill", obj("billno", "OT1", "billstatus", "C", "startdate", date("2026-03-01"), "enddate", date("2026-03-31"),
                "scentry", rows(obj("otdstarttime", date("2026-03-20"), "otdendtime", date("2026-03-21"))),
                "sdentry", rows(obj("otstartdate", date("2026-03-06"), "otenddate", date("2026-03-06")))));
        save("test_otbill", obj("billno", "OT2", "billstatus", "C", "startdate", date("2026-03-01"), "enddate", date("2026-03-31"),
                "scentry", rows(obj("otdstarttime", date("2026-03-20"), "otdendtime", date("2026-03-21"))), "sdentry", rows()));
    }

    private static List<String> billNos(BillQueryEnum billType, BillQueryParam param, String entityNumber) {
        DynamicObject[] result = new BillUnifyQueryServiceImpl(billType, param).query(param, entityNumber);
        // Sorting makes the comparisons independent of the query's own row order.
        return Arrays.stream(result).map(bill -> bill.getString("billno")).sorted().toList();
    }

    private static BillQueryParam range(String startDate, String endDate) {
        BillQueryParam param = new BillQueryParam();
        // A null date is left null, which the tests use as an open side of the range.
        param.setStartDate(startDate == null ? null : date(startDate));
        param.setEndDate(endDate == null ? null : date(endDate));
        return param;
    }

    @Test
    void vacationBillsFilterByEffectiveStatusOverlapAndInvertedNewBillFlag() {
        BillQueryParam param = range("2026-03-05", "2026-03-10");
        param.setNewBill(true);
        // The range 03-05..03-10 touches the bills only on 03-05, so the end day counts. With
        // newBill true, VA3, the one bill with isnewbill true, drops out, and VA2 in status A is
        // left out too.
        assertEquals(List.of("VA1", "VA4"), billNos(BillQueryEnum.VA, param, "test_vabill"));

        param.setBillStatusSet(Set.of("A"));
        // An explicit status set of A replaces the default statuses, so VA2 alone is returned.
        assertEquals(List.of("VA2"), billNos(BillQueryEnum.VA, param, "test_vabill"));

        BillQueryParam narrowed = range("2026-03-05", "2026-03-10");
        narrowed.setOrgIdSet(Set.of(200L));
        narrowed.setqFilter(new QFilter("billno", "!=", "VA1"));
        // Org 200 holds only VA4, so that is the one bill expected.
        assertEquals(List.of("VA4"), billNos(BillQueryEnum.VA, narrowed, "test_vabill"));

        // Starting on 03-06, the day after every vacation bill ends, nothing overlaps.
        assertEquals(List.of(), billNos(BillQueryEnum.VA, range("2026-03-06", "2026-03-10"), "test_vabill"));
    }

    @Test
    void signCardBillsUseSignDateAndOvertimeMatchesEitherEntry() {
        assertEquals(List.of("AD2"), billNos(BillQueryEnum.AD, range("2026-03-05", null), "test_adbill"));
        assertEquals(List.of(), billNos(BillQueryEnum.AD, range("2026-03-05", "2026-03-06"), "test_adbill"));
        assertEquals(List.of("AD1"), billNos(BillQueryEnum.AD, range(null, "2026-03-05"), "test_adbill"));
        // OT2's header covers 03-06 but its only entry is 03-20..21, so it is excluded; OT1
        // matches through its 03-06 detail entry.
        assertEquals(List.of("OT1"), billNos(BillQueryEnum.OT, range("2026-03-06", "2026-03-07"), "test_otbill"));
        // With no end date, OT2 joins through its 03-20..21 entry, showing that either entry can
        // match.
        assertEquals(List.of("OT1", "OT2"), billNos(BillQueryEnum.OT, range("2026-03-06", null), "test_otbill"));
    }

    @Test
    void selectedPropertiesAreReadInOrder() {
        BillQueryParam param = range(null, null);
        param.setProperties("billno,org");
        param.setOrderBy("billno desc");
        DynamicObject[] result = new BillUnifyQueryServiceImpl(BillQueryEnum.VA, param).query(param, "test_vabill");
        // With no status set, VA2 in status A is still excluded, while VA3 appears because newBill
        // is not set here.
        assertEquals(List.of("VA4", "VA3", "VA1"), Arrays.stream(result).map(bill -> bill.getString("billno")).toList());
        // Under billno desc the first row is VA4, and the selected org property reads back as its
        // id, 200.
        assertEquals(200L, result[0].getLong("org"));
    }
}
