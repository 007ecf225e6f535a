/*
 * One date-type adjustment ready for lookups. Its entry map takes a key of weekday, source date
 * type and shift-off type to the target date type and date property. When the adjustment's entries
 * depend on the shift-off type, the day's date property id stands in that place of the key;
 * otherwise that place is empty. A target of REST_SPECIAL is resolved through the special-date
 * ranges: the first range that holds the day gives its date type and date property.
 */
package kd.wtc.wtbs.common.model.workschdule.datetypeadj;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.Tuple;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.common.enums.workschedule.DateTypeEnum;
import kd.wtc.wtbs.common.model.common.DateType;

public class DateTypeAdj {

    private final Map<String, Tuple<Long, Long>> dateTypeEntryMap;
    private final List<Tuple<Tuple<Date, Date>, Tuple<Long, Long>>> specialDateEntryList;
    private final boolean isNeedShiftOffType;
    private Set<Long> dateTypeIdSet;
    private Map<Long, DateType> dateTypeMap;

    public DateTypeAdj(Map<String, Tuple<Long, Long>> dateTypeEntryMap,
                       List<Tuple<Tuple<Date, Date>, Tuple<Long, Long>>> specialDateEntryList, boolean isNeedShiftOffType) {
        this.dateTypeEntryMap = dateTypeEntryMap;
        this.specialDateEntryList = specialDateEntryList;
        this.isNeedShiftOffType = isNeedShiftOffType;
    }

    public static String genKeyOfEntryMap(String dayOfWeek, long fromDateTypeId, String shiftOffType) {
        return dayOfWeek + "#" + fromDateTypeId + "#" + (HRStringUtils.isEmpty(shiftOffType) ? "" : shiftOffType);
    }

    /**
     * Returns Tuple(toDateTypeId, toDatePropId), or null when no entry matches the day.
     */
    public Tuple<Long, Long> adjustDateType(Date workDate, int weekDay, long datePropId, long fromDateTypeId) {
        Tuple<Long, Long> result = dateTypeEntryMap.get(genKeyOfEntryMap(String.valueOf(weekDay), fromDateTypeId,
                isNeedShiftOffType ? String.valueOf(datePropId) : null));
        if (result != null && specialDateEntryList != null && DateTypeEnum.REST_SPECIAL.getId().equals(result.item1)) {
            for (Tuple<Tuple<Date, Date>, Tuple<Long, Long>> specialDate : specialDateEntryList) {
                if (!workDate.before(specialDate.item1.item1) && !workDate.after(specialDate.item1.item2)) {
                    return specialDate.item2;
                }
            }
        }
        return result;
    }

    /**
     * Every date type id this adjustment can give: entry targets and special-date types.
     */
    public Set<Long> getAllOutPutDateTypeIds() {
        Stream<Tuple<Long, Long>> outputs = dateTypeEntryMap.values().stream();
        if (specialDateEntryList != null) {
            outputs = Stream.concat(outputs, specialDateEntryList.stream().map(tp -> tp.item2));
        }
        return outputs.map(tp -> tp.item1).collect(Collectors.toSet());
    }

    public DateType getDateTypeById(Long dateTypeId) {
        return dateTypeMap == null ? null : dateTypeMap.get(dateTypeId);
    }

    public void setDateTypeIdSet(Set<Long> dateTypeIdSet) {
        this.dateTypeIdSet = dateTypeIdSet;
    }

    public void setDateTypeMap(Map<Long, DateType> dateTypeMap) {
        this.dateTypeMap = dateTypeMap;
    }
}
