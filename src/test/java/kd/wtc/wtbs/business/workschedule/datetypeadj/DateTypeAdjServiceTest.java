/*
 * Checks DateTypeAdjService as it loads date-type adjustment records by id and maps a date to a
 * new (date type id, date property id) pair. The mapping uses the weekday, a value matched against
 * shift-off types and the source date type. A special-date range overrides the weekday rules, and
 * missing ids give null, an absent map key or 0. Records are saved once before all tests.
 */
package kd.wtc.wtbs.business.workschedule.datetypeadj;

import static kd.wtc.wtbs.business.TestData.date;
import static kd.wtc.wtbs.business.TestData.obj;
import static kd.wtc.wtbs.business.TestData.rows;
import static kd.wtc.wtbs.business.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.model.workschdule.datetypeadj.DateTypeAdj;

class DateTypeAdjServiceTest {

    private static final DateTypeAdjService SERVICE = DateTypeAdjService.getInstance();

    /**
     * Builds a date-type reference holding only its id and a nested date-property id.
     */
    private static DynamicObject type(long id, long datePropId) {
        return obj("id", id, "dateproperty", obj("id", datePropId));
    }

    /**
     * Day of week is a string; the source type is given date property 0, so only its id can take
     * part in matching.
     */
    private static DynamicObject entry(String dayOfWeek, long fromId, long toId, long toPropId, String shiftOffType) {
        return obj("dayofweek", dayOfWeek, "fromdatetype", type(fromId, 0L), "todatetype", type(toId, toPropId),
                "shiftofftype", shiftOffType);
    }

    @BeforeAll
    static void records() {
        save("wtbd_datetype", obj("id", 1L, "name", "工作日", "dateproperty", obj("id", 10L)));
        save("wtbd_datetype", obj("id", 2L, "name", "休息日", "dateproperty", obj("id", 20L)));
        save("wtbd_datetype", obj("id", 3L, "name", "法定节假日", "dateproperty", obj("id", 30L)));
        // Special date 700 covers 2026-10-01 to 10-07 inclusive as type 3 with property 30.
        save("wtbd_specialdate", obj("id", 700L, "entryentity", rows(obj("startdate", date("2026-10-01"),
                "enddate", date("2026-10-07"), "datetype", type(3L, 30L)))));
        // Record 800 has three entries: Saturday type 1 to 2, Sunday type 2 to 1040 (a type never
        // saved), and Monday type 1 to 0. It is linked to special date 700.
        save("wtbd_datetypeadj", obj("id", 800L, "specialdate", obj("id", 700L), "entryentity", rows(
                entry("6", 1L, 2L, 20L, ""), entry("7", 2L, 1040L, 20L, ""), entry("1", 1L, 0L, 0L, ""))));
        // Record 801 has no special date and one Monday entry with shift-off type "10".
        save("wtbd_datetypeadj", obj("id", 801L, "entryentity", rows(entry("1", 1L, 2L, 20L, "10"))));
    }

    private static void assertTuple(long dateTypeId, long datePropId, Tuple<Long, Long> actual) {
        assertEquals(List.of(dateTypeId, datePropId), List.of(actual.item1, actual.item2));
    }

    @Test
    void adjustsByWeekdayAndSourceTypeWithSpecialDateRanges() {
        // 999 has no record and is expected to be missing from the map rather than mapped to null.
        Map<Long, DateTypeAdj> adjMap = SERVICE.getDateTypeAdjMap(List.of(800L, 801L, 999L), true);
        assertEquals(Set.of(800L, 801L), adjMap.keySet());
        DateTypeAdj adj = adjMap.get(800L);
        // The output set holds the entry targets 2 and 1040 plus the special date's 3; the Monday
        // target 0 is not counted.
        assertEquals(Set.of(2L, 1040L, 3L), adj.getAllOutPutDateTypeIds());

        // 2026-03-07 with weekday 6 and source type 1 hits the Saturday entry, giving (2, 20).
        assertTuple(2L, 20L, SERVICE.adjustDateType(date("2026-03-07"), 6, 10L, 1L, adj));
        assertEquals("休息日", SERVICE.adjust2DateType(date("2026-03-07"), 6, 10L, 1L, adj).getName());
        // 10-04 falls inside the special range, so type 3 and property 30 win over the Sunday
        // entry's 1040.
        assertTuple(3L, 30L, SERVICE.adjustDateType(date("2026-10-04"), 7, 20L, 2L, adj));
        assertEquals("法定节假日", SERVICE.adjust2DateType(date("2026-10-07"), 7, 20L, 2L, adj).getName());
        // 10-11 is past the range, so the Sunday entry applies and gives 1040 with its property
        // 20, even without a saved record for 1040.
        assertTuple(1040L, 20L, SERVICE.adjustDateType(date("2026-10-11"), 7, 20L, 2L, adj));
        // The Monday entry's target id 0 is expected to give null rather than a pair.
        assertNull(SERVICE.adjustDateType(date("2026-03-02"), 1, 10L, 1L, adj));
        // On Sunday the entry's source type is 2, so source type 1 finds nothing.
        assertNull(SERVICE.adjust2DateType(date("2026-03-08"), 7, 10L, 1L, adj));
    }

    @Test
    void shiftOffTypeTakesPartOnlyWhenEntriesHaveIt() {
        DateTypeAdj adj = SERVICE.getDateTypeAdj(801L);
        // The third argument is matched against the entry's shift-off type "10": 10 finds the
        // entry and 20 does not. In 800 the entries have an empty shift-off type, and both 10 and
        // 20 matched.
        assertTuple(2L, 20L, adj.adjustDateType(date("2026-03-02"), 1, 10L, 1L));
        assertNull(adj.adjustDateType(date("2026-03-02"), 1, 20L, 1L));
        // An adjustment fetched singly by getDateTypeAdj is expected to give null for type 2,
        // though the map-loaded one at 240 found its record.
        assertNull(adj.getDateTypeById(2L));
        assertNull(SERVICE.getDateTypeAdj(999L));
    }

    @Test
    void specialDateIdIsZeroWithoutRecord() {
        assertEquals(700L, SERVICE.getSpecialDateId(800L));
        // A missing adjustment gives 0, not null.
        assertEquals(0L, SERVICE.getSpecialDateId(999L));
    }
}
