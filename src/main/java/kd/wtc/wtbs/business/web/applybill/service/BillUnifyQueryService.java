/*
 * Builds one query filter for apply bills when the object is constructed, and later runs it to
 * fill the result array. The constructor records the bill type enum, then assembleQFilter chains
 * several conditions onto one QFilter: an id base, id and bill-number set restrictions, business
 * flags, bill status, a date overlap and any extra caller filter. The finished filter is kept in
 * the qFilter field. Subclasses pass it to defaultQuery with a service helper, which stores the
 * loaded objects in result.
 */
package kd.wtc.wtbs.business.web.applybill.service;

import com.google.common.collect.Sets;

import java.util.Date;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.common.bill.BillQueryEnum;
import kd.wtc.wtbs.common.bill.BillQueryParam;

/**
 * 申请单据查询基础类
 */
public abstract class BillUnifyQueryService {

    /**
     * Default billstatus values, used only when the caller gives no status set. They are filled
     * once by the static block below.
     */
    private static final Set<String> DATASTATUS_EFF_SET = Sets.newHashSetWithExpectedSize(3);
    private BillQueryEnum billQueryEnum;

    static {
        DATASTATUS_EFF_SET.add("B");
        DATASTATUS_EFF_SET.add("C");
        DATASTATUS_EFF_SET.add("D");
    }

    /**
     * 查询结果
     */
    protected DynamicObject[] result;
    /**
     * 最终组装之后的QFilter对象
     */
    protected QFilter qFilter;

    /**
     * QFilter条件组装
     *
     * @param billQueryEnum 申请单据枚举
     * @param billQueryParam 查询参数对象
     */
    public BillUnifyQueryService(final BillQueryEnum billQueryEnum, final BillQueryParam billQueryParam) {
        // Must be set before assembleQFilter runs, because the business and date helpers call
        // methods on billQueryEnum and would throw a NullPointerException if it were still null.
        this.billQueryEnum = billQueryEnum;
        this.assembleQFilter(billQueryParam);
    }

    /**
     * 公共默认查询方法
     * 注意传值顺序
     *
     * @param param   参数对象
     * @param service HRBaseServiceHelper对象
     */
    protected void defaultQuery(final BillQueryParam param, final HRBaseServiceHelper service) {
        String dfName = param.getProperties();
        String orderBy = param.getOrderBy();
        // With a property list, only those fields are read and orderBy is applied. Without one,
        // full objects are loaded and orderBy is not used.
        if (HRStringUtils.isNotEmpty(dfName)) {
            result = service.queryOriginalArray(dfName, new QFilter[]{qFilter}, orderBy);
        } else {
            result = service.loadDynamicObjectArray(new QFilter[]{qFilter});
        }
    }

    /**
     * 组装QFilter:先组装默认参数(过滤条件entity依赖的实体),再解析其他可选参数条件.
     *
     * @param billQueryParam 查询参数对象
     */
    private void assembleQFilter(final BillQueryParam billQueryParam) {
        /*默认查询的实体的字段过滤条件添加部分*/
        QFilter qFilter = new QFilter("id", "!=", 0L);
        // Each helper adds an "in" clause only for a non-null, non-empty set, so an empty set
        // means no restriction on that field, not "match nothing".
        assembleQFilterOfLong(qFilter, billQueryParam.getOrgIdSet(), "org");
        assembleQFilterOfLong(qFilter, billQueryParam.getAttFileBoIdSet(), "attfile");
        assembleQFilterOfLong(qFilter, billQueryParam.getPersonIdSet(), "personid");
        assembleQFilterOfLong(qFilter, billQueryParam.getAttFileVId(), "attfilebasef7");
        assembleQFilterOfString(qFilter, billQueryParam.getBillNoSet(), "billno");
        /*业务逻辑处理*/
        assembleQFilterOfBusiness(qFilter, billQueryParam);
        /*默认查询状态B、C、D，除非有指定状态*/
        Set<String> billStatusSet = billQueryParam.getBillStatusSet();
        // A caller's status set replaces the default entirely. Passing {"A"} queries only status
        // A, with no B, C or D.
        if (billStatusSet != null && !billStatusSet.isEmpty()) {
            qFilter.and(new QFilter("billstatus", "in", billStatusSet));
        } else {
            qFilter.and(new QFilter("billstatus", "in", DATASTATUS_EFF_SET));
        }
        /*特殊处理：日期*/
        assembleQFilterOfDate(qFilter, billQueryParam);

        // The caller's extra filter is ANDed last, so it can only narrow the result.
        QFilter extraFilter = billQueryParam.getqFilter();
        if (extraFilter != null) {
            qFilter.and(extraFilter);
        }
        this.qFilter = qFilter;
    }

    /**
     * 特殊处理：组装日期相关filter
     *
     * @param qFilter  过滤条件对象
     * @param billQueryParam 查询参数对象
     */
    private void assembleQFilterOfDate(QFilter qFilter, final BillQueryParam billQueryParam) {
        // 开始日期-结束日期表示区间范围
        Date startDate = billQueryParam.getStartDate();
        Date endDate = billQueryParam.getEndDate();
        // AD bills filter on the single date key from getsDate: startDate gives a lower bound and
        // endDate an upper bound. The return skips the range logic below.
        if (BillQueryEnum.AD == billQueryEnum) { // 使用签卡日期代替开始时间 start
            String signDate = billQueryEnum.getsDate();
            if (startDate != null) {
                qFilter.and(new QFilter(signDate, ">=", startDate));
            }
            if (endDate != null) {
                qFilter.and(new QFilter(signDate, "<=", endDate));
            }
            return;
        } // 使用签卡日期代替开始时间 end
        // 其他的单据:开始时间、结束时间
        String startDateKey = billQueryEnum.getsDate();
        String endDateKey = billQueryEnum.geteDate();
        // Bill types whose enum lacks either date key get no date condition at all.
        if (HRStringUtils.isEmpty(startDateKey) || HRStringUtils.isEmpty(endDateKey)) {
            return;
        }
        // Applies only when both dates are given; one-sided dates add nothing for these bill
        // types. A bill overlaps the query range when its start is on or before endDate and its
        // end is on or after startDate. For example, a bill from the 3rd to the 5th with a query
        // from the 5th to the 10th passes, because 3 ≤ 10 and 5 ≥ 5.
        if (startDate != null && endDate != null) {
            qFilter.and(new QFilter(startDateKey, "<=", endDate))
                    .and(new QFilter(endDateKey, ">=", startDate));
            // 明细为分录的单据需再加特殊处理 start
            if (BillQueryEnum.TP == billQueryEnum) {
                QFilter entryFilter = new QFilter("entryentity.startdate", "<=", endDate)
                        .and("entryentity.enddate", ">=", startDate);
                qFilter.and(entryFilter);
            } else if (BillQueryEnum.OT == billQueryEnum) {
                QFilter entryFilter = new QFilter("scentry.otdstarttime", "<=", endDate)
                        .and("scentry.otdendtime", ">=", startDate);
                QFilter entryFilter2 = new QFilter("sdentry.otstartdate", "<=", endDate)
                        .and("sdentry.otenddate", ">=", startDate);
                // For OT, a bill is kept if an entry in either scentry or sdentry overlaps the
                // range.
                qFilter.and(entryFilter.or(entryFilter2));
            } else if (BillQueryEnum.VA == billQueryEnum) {
                QFilter entryFilter = new QFilter("entryentity.entrystartdate", "<=", endDate)
                        .and("entryentity.entryenddate", ">=", startDate);
                qFilter.and(entryFilter);
            } // 明细为分录的单据需再加特殊处理 end
        }
    }

    /**
     * 特殊处理：组装业务类型相关filter
     *
     * @param qFilter  过滤条件对象
     * @param billQueryParam 查询参数对象
     */
    private void assembleQFilterOfBusiness(QFilter qFilter, final BillQueryParam billQueryParam) {
        // 申请方式 非必填
        final Boolean applyType = billQueryParam.getApplyType();
        if (applyType != null) {
            // applytyperadio is a fixed field name, not taken from the enum, so it is applied for
            // every bill type whenever applyType is set.
            qFilter.and("applytyperadio", "=", applyType);
        }
        // 是否变更 非必填
        final Boolean change = billQueryParam.getChange();
        final String isChangeKey = billQueryEnum.getIsChange();
        if (change != null && HRStringUtils.isNotEmpty(isChangeKey)) {
            qFilter.and(isChangeKey, "=", change);
        }
        // 是否新单据
        Boolean newBill = billQueryParam.getNewBill();
        String newBillKey = billQueryEnum.getIsNewBill();
        if (newBill != null && HRStringUtils.isNotEmpty(newBillKey)) {
            // For VA, the stored value is the opposite of the parameter, so newBill = true filters
            // on the field being false.
            if (BillQueryEnum.VA == this.billQueryEnum) { // 该单据的字段取值与参数相反
                qFilter.and(newBillKey, "=", !newBill);
            } else {
                qFilter.and(newBillKey, "=", newBill);
            }
        }
        // 失效标识
        Boolean invalid = billQueryParam.getInvalid();
        // The invalid flag is matched against the enum's getIsNotTrip field and is skipped when
        // that key is empty.
        String invalidKey = billQueryEnum.getIsNotTrip();
        if (invalid != null && HRStringUtils.isNotEmpty(invalidKey)) {
            qFilter.and(invalidKey, "=", invalid);
        }
    }

    /**
     * 组装类型为String集合的QFilter
     *
     * @param qFilter  过滤条件对象
     * @param values 组装的参数集合
     * @param filterFiledKey 组装参数字段字符串
     */
    private void assembleQFilterOfString(QFilter qFilter, final Set<String> values, final String filterFiledKey) {
        // The return value of and is not used, so the clause is kept only through the shared
        // qFilter object passed in.
        if (values != null && !values.isEmpty()) {
            qFilter.and(new QFilter(filterFiledKey, "in", values));
        }
    }

    /**
     * 组装类型为Long集合的QFilter
     *
     * @param qFilter  filter对象
     * @param values 参数集合
     * @param filterFiledKey 组装参数字段字符串
     */
    private void assembleQFilterOfLong(QFilter qFilter, final Set<Long> values, final String filterFiledKey) {
        if (values != null && !values.isEmpty()) {
            qFilter.and(new QFilter(filterFiledKey, "in", values));
        }
    }
}
