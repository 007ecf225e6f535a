/*
 * Does the host's part with the stand-ins in stubs/: fills the entity store and the metadata
 * registries, then calls each job of the module once and prints what it gives.
 */
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.StandInFormView;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.personfilter.enums.RuleOperatorEnum;
import kd.wtc.wtbs.business.rulecontrol.RuleCusControlService;
import kd.wtc.wtbs.business.task.base.MainTaskLifeCycleCallBack;
import kd.wtc.wtbs.business.task.base.UnThrowableMainTaskLifeCycleCallBackImpl;
import kd.wtc.wtbs.business.web.applybill.service.BillUnifyQueryServiceImpl;
import kd.wtc.wtbs.business.workschedule.datetypeadj.DateTypeAdjService;
import kd.wtc.wtbs.business.wtctask.WTCRecordCountStatTask;
import kd.wtc.wtbs.common.bill.BillQueryEnum;
import kd.wtc.wtbs.common.bill.BillQueryParam;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public class Example {

    /**
     * Builds a record from alternating key and value arguments, so obj("id", 1L, "name", "x") sets
     * id to 1 and name to "x". An odd count of arguments fails on keyValues[i + 1], and a key that
     * is not a String fails the cast.
     */
    static DynamicObject obj(Object... keyValues) {
        DynamicObject obj = new DynamicObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            obj.set((String) keyValues[i], keyValues[i + 1]);
        }
        return obj;
    }

    /**
     * Keeps the rows in argument order; List.of throws NullPointerException if any row is null.
     */
    static DynamicObjectCollection rows(DynamicObject... rows) {
        DynamicObjectCollection collection = new DynamicObjectCollection();
        collection.addAll(List.of(rows));
        return collection;
    }

    /**
     * Returns what saveOne gives back, and main relies on that at the attendance record step to
     * read the saved record's id.
     */
    static DynamicObject save(String entityName, DynamicObject obj) {
        return new HRBaseServiceHelper(entityName).saveOne(obj);
    }

    /**
     * Midnight at the start of the date in the system time zone, which is the form every date
     * below is stored and queried in.
     */
    static Date day(LocalDate date) {
        return WTCDateUtils.toDate(date.atStartOfDay());
    }

    public static void main(String[] args) {
        // Looks up the operator by its token; as RuleEnumsTest checks, "<=dom" maps to a name and
        // value pair.
        System.out.println("operator '<=dom': " + RuleOperatorEnum.getEnum("<=dom").getOperatorMap());

        // Entity fields are registered before the rule tree is read because the dynamicObject
        // parameter saved below points at demo_attfile; RuleCusControlServiceTest shows that an
        // entity number with no metadata gives an empty tree.
        EntityMetadataCache.register(new MainEntityType("demo_attfile", "考勤档案")
                .addProperty(new DynamicProperty("id", null, Long.class))
                .addProperty(new FieldProp("name", "姓名", String.class))
                .addProperty(new DynamicProperty("birthday", "生日", Date.class)));
        // The form layout gives birthday its display format; in RuleCusControlServiceTest the same
        // "YYYY-MM-DD" layout makes the node carry dateFormat "yyyy-MM-dd".
        MetadataDao.register("demo_attfile", new FormMetadata(List.of(new FieldAp("birthday", "YYYY-MM-DD"))));
        // Scene rule 1 has one number parameter and one dynamicObject parameter whose subentries
        // pick the name and birthday fields of demo_attfile.
        save("wtbd_scenerulecfg", obj("id", 1L, "entryentity", rows(
                obj("inputparamstype", "number", "inputname", "工龄", "inputnumber", "years"),
                obj("inputparamstype", "dynamicObject", "inputname", "档案", "inputnumber", "file",
                        "inputobject", obj("id", 9L, "number", "demo_attfile"),
                        "subentryentity", rows(obj("fieldnumber", "name"), obj("fieldnumber", "birthday"))))));
        System.out.println("rule tree: " + RuleCusControlService.getInputParam(1L));
        // Only the keys are printed: value params come grouped by type detail, such as "date" or
        // "string".
        System.out.println("value params: " + RuleCusControlService.getInputValueParam(1L).keySet());

        // Org detail 11 has struct number "01!02"; getStructNumber keys its result by the id as a
        // string.
        save("haos_adminorgdetail", obj("id", 11L, "structnumber", "01!02"));
        System.out.println("struct numbers: " + RuleCusControlService.getStructNumber(List.of(11L)));
        System.out.println("request params: " + RuleCusControlService.getRequestParams("{\"days\":7}"));
        StandInFormView view = new StandInFormView();
        // The view records each call it receives; the first entry holds the control key and the
        // method name, which the next line prints.
        RuleCusControlService.updateControlData(view, "conditiontree", "setValue", 5);
        System.out.println("control call: " + view.invokedMethods.get(0)[0] + "." + view.invokedMethods.get(0)[1]);

        // Vacation bill VA1 runs from 3 to 5 March 2026 on both the header and its one entry row,
        // and is marked not new.
        save("demo_vabill", obj("billno", "VA1", "billstatus", "C", "isnewbill", false,
                "startdate", day(LocalDate.of(2026, 3, 3)), "enddate", day(LocalDate.of(2026, 3, 5)),
                "entryentity", rows(obj("entrystartdate", day(LocalDate.of(2026, 3, 3)),
                        "entryenddate", day(LocalDate.of(2026, 3, 5))))));
        // The query window of 5 to 10 March shares only 5 March with the bill, and newBill asks
        // for true while the bill holds false.
        BillQueryParam param = new BillQueryParam();
        param.setStartDate(day(LocalDate.of(2026, 3, 5)));
        param.setEndDate(day(LocalDate.of(2026, 3, 10)));
        param.setNewBill(true);
        // Comma-separated fields to read; bills[0] below throws if the query finds nothing.
        param.setProperties("billno,billstatus");
        DynamicObject[] bills = new BillUnifyQueryServiceImpl(BillQueryEnum.VA, param).query(param, "demo_vabill");
        System.out.println("vacation bills: " + bills.length + " " + bills[0].getString("billno"));

        // Target date type 2 carries date property 20, and its name is what the adjustment step
        // prints.
        save("wtbd_datetype", obj("id", 2L, "name", "休息日", "dateproperty", obj("id", 20L)));
        // Adjustment 800 has one entry: on weekday "6" it turns date type 1 into date type 2 with
        // an empty shift-off type, so genKeyOfEntryMap would make its key "6#1#".
        save("wtbd_datetypeadj", obj("id", 800L, "entryentity", rows(obj("dayofweek", "6",
                "fromdatetype", obj("id", 1L), "todatetype", obj("id", 2L, "dateproperty", obj("id", 20L)), "shiftofftype", ""))));
        DateTypeAdjService adjService = DateTypeAdjService.getInstance();
        // 7 March 2026 is a Saturday. get(800L) gives null if adjustment 800 is not loaded, and
        // getName needs a non-null date type.
        System.out.println("Saturday workday becomes: " + adjService.adjust2DateType(day(LocalDate.of(2026, 3, 7)), 6, 10L, 1L,
                adjService.getDateTypeAdjMap(List.of(800L), true).get(800L)).getName());

        // A delegate that always throws, so the next lines print what the wrapping callback gives
        // when its delegate fails. If the exception escaped, main would stop here.
        MainTaskLifeCycleCallBack failing = new MainTaskLifeCycleCallBack() {
            @Override
            public boolean onShardingTaskSuspectedBizBlock(long bizTaskId, long bizSubTaskId) {
                throw new IllegalStateException("delegate failed");
            }
        };
        System.out.println("guarded callback gives: "
                + new UnThrowableMainTaskLifeCycleCallBackImpl(failing).onShardingTaskSuspectedBizBlock(1L, 2L));

        // The record base is dated on the first day of last month, counted from today, so the
        // output depends on the day main runs.
        LocalDate firstDay = LocalDate.now().minusMonths(1).withDayOfMonth(1);
        long recordId = save("wtdtd_attrecordbase", obj("personid", 1L, "owndate", day(firstDay))).getLong("id");
        // Four detail rows point at the base record through attmain.
        for (int i = 0; i < 4; i++) {
            save("wtdtd_attrecorddetail", obj("attmain", recordId));
        }
        new WTCRecordCountStatTask().execute(new RequestContext(), Map.of());
        // Reads the wtbs_sysstat row with key recordCountAvgMonth after the task has run; [0]
        // throws if there is none.
        DynamicObject stat = new HRBaseServiceHelper("wtbs_sysstat")
                .loadDynamicObjectArray(new QFilter[]{new QFilter("key", "=", "recordCountAvgMonth")})[0];
        System.out.println("wtbs_sysstat: " + stat.getString("name") + " = " + stat.get("content"));
    }
}
