/*
 * Scheduled task that estimates how many attendance record detail rows one person produced in the
 * previous month and stores that number as a system statistic. It samples up to 100 persons who
 * have a record on the first day of that month, then collects the ids of those persons' record
 * headers across the month. Next it counts the detail rows that point to those headers through
 * attmain and integer-divides the count by the sample size. A new wtbs_sysstat row is saved only
 * when the average is positive.
 */
package kd.wtc.wtbs.business.wtctask;

import com.google.common.collect.Sets;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * 统计上月人员平均考勤记录明细数
 */
public class WTCRecordCountStatTask extends AbstractTask {
    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        recordCountStat();
    }

    private void recordCountStat() {
        GregorianCalendar gc = (GregorianCalendar) Calendar.getInstance();
        // Calendar months count from 0, so taking getNowMonth as counted from 1, subtracting 2
        // gives the previous month: in March 3-2=1 is February. In January the value -1 is rolled
        // back to December of the prior year by the lenient calendar.
        gc.set(WTCDateUtils.getNowYear(),WTCDateUtils.getNowMonth()-2,1);
        Date lastMonth = gc.getTime();
        Date beginDayOfMonth = WTCDateUtils.getBeginDayOfMonth(lastMonth);
        Date endDayOfMonth = WTCDateUtils.getEndDayOfMonth(lastMonth);
        Set<Long> personIdSet = queryPersonIds(beginDayOfMonth);
        // Returning here also keeps the division in queryRecordCountAvg from running with a zero
        // divisor.
        if (personIdSet.isEmpty()){
            return;
        }
        Set<Long> midSet = queryRecordMIds(personIdSet, beginDayOfMonth, endDayOfMonth);
        int recordCountAvgMonth = queryRecordCountAvg(midSet,personIdSet.size());
        // A zero average, for example when no detail rows exist, is not stored.
        if (recordCountAvgMonth>0){
            saveAvgCount(recordCountAvgMonth);
        }
    }

    private void saveAvgCount(int recordCountAvgMonth){
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtbs_sysstat");
        DynamicObject dynamicObject = serviceHelper.generateEmptyDynamicObject();
        dynamicObject.set("key","recordCountAvgMonth");
        LocalDateTime now = LocalDateTime.now();
        Date newDate = WTCDateUtils.toDate(now);
        // The key stays fixed while the name gets the run date in yyyy-MM-dd form appended, and
        // each run saves a new row instead of updating an old one.
        dynamicObject.set("name","recordCountAvgMonth"+simpleDateFormat.format(newDate));
        dynamicObject.set("createtime",newDate);
        dynamicObject.set("modifytime",newDate);
        dynamicObject.set("content",recordCountAvgMonth);
        serviceHelper.saveOne(dynamicObject);
    }
    
    private int queryRecordCountAvg(Set<Long> midSet, int size) {
        HRBaseServiceHelper detailServiceHelper = new HRBaseServiceHelper("wtdtd_attrecorddetail");
        DataSet dataSet = detailServiceHelper.queryDataSet("queryRecordCountAvg", "id",
                new QFilter[]{new QFilter("attmain", "in", midSet)});
        int count = dataSet.count("id", true);
        dataSet.close();
        // Integer division truncates: 950 detail rows over 100 persons gives 9.
        return count/size;
    }

    private Set<Long> queryPersonIds(Date beginDayOfMonth) {
        HRBaseServiceHelper recordServiceHelper = new HRBaseServiceHelper("wtdtd_attrecordbase");
        // Only persons with a record dated exactly on the first day of the month are sampled.
        DataSet dataSet = recordServiceHelper.queryDataSet("WTCRecordCountStatTask.queryAttFileBoIds", "personid",
                new QFilter[]{new QFilter("owndate", "=", beginDayOfMonth)});
        // The sample is capped at 100 rows; duplicate person ids collapse in the set, so the
        // divisor can be smaller.
        DataSet top = dataSet.top(100);
        Set<Long> personSet =Sets.newHashSetWithExpectedSize(100);
        while (top.hasNext()){
            Row next = top.next();
            Long personid = next.getLong("personid");
            personSet.add(personid);
        }
        top.close();
        dataSet.close();
        return personSet;
    }

    private Set<Long> queryRecordMIds(Set<Long> personIdSet, Date beginDayOfMonth, Date endDayOfMonth) {
        HRBaseServiceHelper recordServiceHelper = new HRBaseServiceHelper("wtdtd_attrecordbase");
        // Both month bounds are inclusive. The returned base-record ids are matched against the
        // detail entity's attmain field.
        DataSet dataSet = recordServiceHelper.queryDataSet("WTCRecordCountStatTask.queryRecordMIds", "id",
                new QFilter[]{new QFilter("owndate", ">=", beginDayOfMonth),
                        new QFilter("owndate", "<=", endDayOfMonth),
                        new QFilter("personid", "in", personIdSet)});
        Set<Long> midSet = Sets.newHashSetWithExpectedSize(3100);
        while (dataSet.hasNext()){
            Row next = dataSet.next();
            Long mid = next.getLong("id");
            midSet.add(mid);
        }
        dataSet.close();
        return midSet;
    }
}
