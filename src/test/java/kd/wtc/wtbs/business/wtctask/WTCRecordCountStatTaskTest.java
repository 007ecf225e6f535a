/*
 * Checks WTCRecordCountStatTask, which writes a "recordCountAvgMonth" stat from last month's
 * attendance records. The first run on an empty store saves no stat. After seeding base records
 * with detail rows, a second run on the same task saves exactly one stat, holding the average and
 * named after the key plus today's date.
 */
package kd.wtc.wtbs.business.wtctask;

import static kd.wtc.wtbs.business.TestData.obj;
import static kd.wtc.wtbs.business.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCDateUtils;

class WTCRecordCountStatTaskTest {

    private static Date day(LocalDate date) {
        return WTCDateUtils.toDate(date.atStartOfDay());
    }

    /**
     * Saves one base record for the person and day, then detailCount detail rows that point back
     * to it through attmain, and returns the base id.
     */
    private static long record(long personId, LocalDate ownDate, int detailCount) {
        long id = save("wtdtd_attrecordbase", obj("personid", personId, "owndate", day(ownDate))).getLong("id");
        for (int i = 0; i < detailCount; i++) {
            save("wtdtd_attrecorddetail", obj("attmain", id));
        }
        return id;
    }

    private static DynamicObject[] stats() {
        return new HRBaseServiceHelper("wtbs_sysstat")
                .loadDynamicObjectArray(new QFilter[]{new QFilter("key", "=", "recordCountAvgMonth")});
    }

    @Test
    void savesLastMonthsAverageDetailCountPerSampledPerson() {
        WTCRecordCountStatTask task = new WTCRecordCountStatTask();
        task.execute(new RequestContext(), Map.of());
        // With no records at all, no stat row is written.
        assertEquals(0, stats().length);

        // First day of the previous calendar month; the seeded days are offsets from it.
        LocalDate firstDay = LocalDate.now().minusMonths(1).withDayOfMonth(1);
        record(1L, firstDay, 3);
        record(1L, firstDay.plusDays(10), 2);
        record(2L, firstDay, 2);
        // Person 2's 9 details fall on the first day of the current month, so they are outside
        // last month.
        record(2L, firstDay.plusMonths(1), 9);
        record(3L, firstDay.plusDays(1), 9);
        task.execute(new RequestContext(), Map.of());

        DynamicObject[] stats = stats();
        assertEquals(1, stats.length);
        // Last month holds 5 details for person 1, 2 for person 2 and 9 for person 3. The expected
        // 3 is not 16/3, the mean over all three people, so not every person is averaged in.
        assertEquals(3, stats[0].get("content"));
        assertEquals("recordCountAvgMonth" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), stats[0].getString("name"));
    }
}
