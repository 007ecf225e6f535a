/*
 * Loads date-type adjustment records and turns each one into a DateTypeAdj lookup object that
 * converts a day's date type, for example from holiday to workday. getDateTypeAdjMap reads every
 * entry row for the requested ids in one query and groups the rows by header id. For each group it
 * builds a map from weekday, source type and shift-off type to a target date type and date
 * property. It also attaches special-date ranges from SpecialDateService for adjustments that
 * target the REST_SPECIAL type. The two-argument overload can then batch-load DateType details for
 * every output id, and the adjust methods hand the per-day conversion to the DateTypeAdj instance.
 */
package kd.wtc.wtbs.business.workschedule.datetypeadj;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.web.datetype.DateTypeService;
import kd.wtc.wtbs.business.workschedule.specialdate.SpecialDateService;
import kd.wtc.wtbs.common.enums.workschedule.DateTypeEnum;
import kd.wtc.wtbs.common.model.common.DateType;
import kd.wtc.wtbs.common.model.workschdule.datetypeadj.DateTypeAdj;

/**
 * 日期类型间转换，节假日工作日调整业务类
 */
public class DateTypeAdjService {
    private static final Log LOG = LogFactory.getLog(DateTypeAdjService.class);

    /**
     * Single shared instance; the constructor is private, so callers go through getInstance.
     */
    private static final DateTypeAdjService INS = new DateTypeAdjService();

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("wtbd_datetypeadj");
    /**
     * Header fields are read together with entry fields, so a header with several entries comes
     * back as several rows that repeat its id and specialdate.
     */
    private static final String DATETYPE_ADJ_SELECT_PROPS = "id,specialdate,entryentity.fromdatetype,entryentity.todatetype"
            + ",entryentity.dayofweek,entryentity.todatetype.dateproperty,entryentity.shiftofftype";

    private DateTypeAdjService() {
    }

    public static DateTypeAdjService getInstance() {
        return INS;
    }

    /**
     * Returns 0L rather than null when no adjustment record exists for the id.
     */
    public Long getSpecialDateId(Long id) {
        DynamicObject adjObj = HELPER.queryOne(id);
        return adjObj != null ? adjObj.getLong("specialdate.id") : 0L;
    }

    /**
     * All date types are fetched in one call, and the same dateTypeMap instance is set on every
     * DateTypeAdj in the result, so it holds types from other adjustments too.
     */
    public Map<Long, DateTypeAdj> getDateTypeAdjMap(Collection<Long> adjIdList, boolean isNeedLoadDateType) {
        Map<Long, DateTypeAdj> dateTypeAdjMap = getDateTypeAdjMap(adjIdList);
        if (isNeedLoadDateType) {
            Set<Long> dateTypeIds = dateTypeAdjMap.values().stream().map(DateTypeAdj::getAllOutPutDateTypeIds)
                    .flatMap(Collection::stream).collect(Collectors.toSet());
            Map<Long, DateType> dateTypeMap = DateTypeService.getInstance().getDateTypeMapByIds(dateTypeIds);
            for (DateTypeAdj dateTypeAdj : dateTypeAdjMap.values()) {
                if (dateTypeAdj != null) {
                    dateTypeAdj.setDateTypeMap(dateTypeMap);
                }
            }
        }
        return dateTypeAdjMap;
    }

    /**
     * 根据ID集合，获取所有的日期类型调整（排班方案）
     * @param adjIdList id集合
     * @return 日期调整
     */
    public Map<Long, DateTypeAdj> getDateTypeAdjMap(Collection<Long> adjIdList) {
        LOG.info("DateTypeAdjService.getDateTypeAdjMap:{}", adjIdList);

        // Sorted by id, and regrouped below into one list per header.
        DynamicObjectCollection dateTypeAdjEntry =
                HELPER.queryOriginalCollection(DATETYPE_ADJ_SELECT_PROPS,
                        new QFilter[]{new QFilter("id", "in", adjIdList)}, "id");
        Map<Long, DateTypeAdj> resultMap = Maps.newHashMapWithExpectedSize(adjIdList.size());

        // An empty map is returned, never null; ids with no stored record are simply absent from
        // the map.
        if (dateTypeAdjEntry.isEmpty()) {
            return resultMap;
        }

        Map<Long, Long> specialIdMap = Maps.newHashMapWithExpectedSize(adjIdList.size());

        Map<Long, List<DynamicObject>> adjMap = Maps.newHashMapWithExpectedSize(adjIdList.size());

        for (DynamicObject adjEntry : dateTypeAdjEntry) {
            long id = adjEntry.getLong("id");
            long toDateTypeId = adjEntry.getLong("entryentity.todatetype");

            // Only adjustments that have at least one entry targeting REST_SPECIAL get their
            // special-date id recorded. Repeated rows of the same header put the same value again.
            if (DateTypeEnum.REST_SPECIAL.getId().equals(toDateTypeId)) {
                specialIdMap.put(id, adjEntry.getLong("specialdate"));
            }

            // The linked list keeps the query order of a header's entry rows.
            List<DynamicObject> adjColls = adjMap.computeIfAbsent(id, key -> Lists.newLinkedList());
            adjColls.add(adjEntry);
        }

        // Stays null when no adjustment targets REST_SPECIAL, which the lookup below checks before
        // using it.
        Map<Long, List<Tuple<Tuple<Date, Date>, Tuple<Long, Long>>>> specialDateMap = null;

        if (!specialIdMap.isEmpty()) {
            specialDateMap = SpecialDateService.getInstance().getSpecialDateMap(specialIdMap);
        }

        for (Map.Entry<Long, List<DynamicObject>> listEntry : adjMap.entrySet()) {
            // Whether shift-off type takes part in lookups is decided by the first row of the
            // group alone.
            boolean isNeedShiftOffType = listEntry.getValue().size() > 0
                    && HRStringUtils.isNotEmpty(listEntry.getValue().get(0).getString("entryentity.shiftofftype"));

            // Collects every source and target type id of the group, so callers can see all date
            // types the adjustment may touch.
            Set<Long> dateTypeIdSet = Sets.newHashSetWithExpectedSize(listEntry.getValue().size() * 2);
            Map<String, Tuple<Long, Long>> dateTypeEntryMap = getDateTypeAdjEntryMap(listEntry);
            for (DynamicObject entry : listEntry.getValue()) {
                dateTypeIdSet.add(entry.getLong("entryentity.fromdatetype"));
                dateTypeIdSet.add(entry.getLong("entryentity.todatetype"));
            }

            List<Tuple<Tuple<Date, Date>, Tuple<Long, Long>>> specialDateEntryList =
                    (specialDateMap == null ? null : specialDateMap.get(listEntry.getKey()));

            if (specialDateEntryList != null) {
                // The second element's first item of each special-date tuple is a date type id, so
                // those types join the set as well.
                dateTypeIdSet.addAll(specialDateEntryList.stream().map(tp -> tp.item2.item1).collect(Collectors.toSet()));
            }

            DateTypeAdj dateTypeAdj = new DateTypeAdj(dateTypeEntryMap, specialDateEntryList, isNeedShiftOffType);
            dateTypeAdj.setDateTypeIdSet(dateTypeIdSet);
            resultMap.put(listEntry.getKey(), dateTypeAdj);
        }

        return resultMap;
    }

    /**
     * Builds the lookup key with DateTypeAdj.genKeyOfEntryMap. Rows with no target type (id 0) are
     * skipped, and when two rows give the same key the later row wins.
     */
    private Map<String, Tuple<Long, Long>> getDateTypeAdjEntryMap(Map.Entry<Long, List<DynamicObject>> listEntry) {
        Map<String, Tuple<Long, Long>> dateTypeEntryMap =
                Maps.newHashMapWithExpectedSize(listEntry.getValue().size());
        for (DynamicObject entry : listEntry.getValue()) {
            String dayOfWeek = entry.getString("entryentity.dayofweek");
            String shiftOffType = entry.getString("entryentity.shiftofftype");
            long fromDateTypeId = entry.getLong("entryentity.fromdatetype");
            long toDateTypeId = entry.getLong("entryentity.todatetype");
            if(toDateTypeId != 0L){
                Long toDatePropId = entry.getLong("entryentity.todatetype.dateproperty");
                dateTypeEntryMap.put(DateTypeAdj.genKeyOfEntryMap(dayOfWeek, fromDateTypeId, shiftOffType),
                        Tuple.create(toDateTypeId, toDatePropId));
            }
        }
        return dateTypeEntryMap;
    }

    /**
     * 根据ID获取日期类型调整（排班方案）
     * @param adjId id
     * @return 日期调整
     */
    public DateTypeAdj getDateTypeAdj(long adjId) {
        LOG.info("DateTypeAdjService.getDateTypeAdj:{}", adjId);
        // Runs the batch query with a one-element set; returns null when the id has no record.
        Map<Long, DateTypeAdj> dateTypeAdjMap = getDateTypeAdjMap(Sets.newHashSet(adjId));
        return dateTypeAdjMap.get(adjId);
    }

    /**
     * 根据星期几和原始日期类型，得到转换后的日期类型ID，日历类型ID
     * @param workDate 日期
     * @param weekDay 星期
     * @param datePropId 日历类型ID
     * @param fromDateTypeId 原始日期类型
     * @param dateTypeAdj 排班方案
     * @return Tuple<toDateTypeId, toDatePropId> 日期类型ID ，日历类型ID
     */
    public Tuple<Long, Long> adjustDateType(Date workDate, int weekDay, long datePropId, long fromDateTypeId, DateTypeAdj dateTypeAdj) {
        return dateTypeAdj.adjustDateType(workDate, weekDay, datePropId, fromDateTypeId);
    }

    /**
     * Works like adjustDateType, but resolves the target id to a full DateType through
     * dateTypeAdj. It returns null when no adjustment result exists.
     */
    public DateType adjust2DateType(Date workDate, int weekDay, long datePropId, long fromDateTypeId, DateTypeAdj dateTypeAdj) {
        Tuple<Long, Long> adjResult = dateTypeAdj.adjustDateType(workDate, weekDay, datePropId, fromDateTypeId);

        if (adjResult == null) {
            return null;
        }

        return dateTypeAdj.getDateTypeById(adjResult.item1);
    }
}
