/*
 * Date helpers of the attendance module, in the system time zone. Months are counted from 1.
 */
package kd.wtc.wtbs.common.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;

public class WTCDateUtils {

    public static int getNowYear() {
        return LocalDate.now().getYear();
    }

    public static int getNowMonth() {
        return LocalDate.now().getMonthValue();
    }

    /**
     * Midnight at the start of the first day of the date's month.
     */
    public static Date getBeginDayOfMonth(Date date) {
        return toDate(toLocalDate(date).withDayOfMonth(1).atStartOfDay());
    }

    /**
     * The last millisecond of the last day of the date's month.
     */
    public static Date getEndDayOfMonth(Date date) {
        return toDate(toLocalDate(date).with(TemporalAdjusters.lastDayOfMonth()).atTime(LocalTime.MAX));
    }

    public static Date toDate(LocalDateTime dateTime) {
        return Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
    }

    private static LocalDate toLocalDate(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
