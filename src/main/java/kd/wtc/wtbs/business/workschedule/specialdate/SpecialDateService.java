/*
 * Loads special-date records (wtbd_specialdate), whose entry rows each give a date range with the
 * date type, and so the date property, that applies inside it.
 */
package kd.wtc.wtbs.business.workschedule.specialdate;

import java.util.Date;
import java.util.List;
import java.util.Map;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class SpecialDateService {

    private static final SpecialDateService INS = new SpecialDateService();

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("wtbd_specialdate");

    private static final String SPECIAL_DATE_SELECT_PROPS = "id,entryentity.startdate,entryentity.enddate"
            + ",entryentity.datetype,entryentity.datetype.dateproperty";

    private SpecialDateService() {
    }

    public static SpecialDateService getInstance() {
        return INS;
    }

    /**
     * Takes adjustment id to special-date id, and gives adjustment id to the special date's
     * ranges as Tuple(Tuple(startDate, endDate), Tuple(dateTypeId, datePropId)) in entry order.
     */
    public Map<Long, List<Tuple<Tuple<Date, Date>, Tuple<Long, Long>>>> getSpecialDateMap(Map<Long, Long> specialIdMap) {
        Map<Long, List<Tuple<Tuple<Date, Date>, Tuple<Long, Long>>>> rangeMap = Maps.newHashMapWithExpectedSize(specialIdMap.size());
        for (DynamicObject entry : HELPER.queryOriginalCollection(SPECIAL_DATE_SELECT_PROPS,
                new QFilter[]{new QFilter("id", "in", specialIdMap.values())}, null)) {
            rangeMap.computeIfAbsent(entry.getLong("id"), key -> Lists.newArrayList()).add(Tuple.create(
                    Tuple.create((Date) entry.get("entryentity.startdate"), (Date) entry.get("entryentity.enddate")),
                    Tuple.create(entry.getLong("entryentity.datetype"), entry.getLong("entryentity.datetype.dateproperty"))));
        }
        Map<Long, List<Tuple<Tuple<Date, Date>, Tuple<Long, Long>>>> specialDateMap = Maps.newHashMapWithExpectedSize(specialIdMap.size());
        specialIdMap.forEach((adjId, specialId) -> {
            if (rangeMap.containsKey(specialId)) {
                specialDateMap.put(adjId, rangeMap.get(specialId));
            }
        });
        return specialDateMap;
    }
}
