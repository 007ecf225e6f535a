/*
 * Defines the operators that person-filter range rules can use, pairing each with a localized
 * display label and a short token such as "<", "in", "-1w" or "<=dom". A static table, built once
 * when the class loads, maps each token back to its constant. getEnum turns a stored token into an
 * operator, and getOperatorMap turns an operator back into a name/value pair. Unknown tokens
 * resolve to DEFAULT, whose label reads the same as EQUAL's but whose token is the empty string.
 * The date tokens combine a relative offset with a unit letter: "0d" is the current day, "-1d" the
 * day before, and "-3~0m" runs from three months back to the current month.
 */
package kd.wtc.wtbs.business.personfilter.enums;

import com.google.common.collect.Maps;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.wtc.wtbs.common.WTCI18NParam;

/**
 * 属性范围规则筛选操作符的枚举字典信息
 */
public enum RuleOperatorEnum {

    /**
     * 对象类型
     * 小于
     */
    LESS_THAN(new WTCI18NParam(ResManager.loadKDString("小于","RuleOperatorEnum_0_0","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_001","wtc-wtbs-business"), "<"),
    /**
     * 大于
     */
    GREATER_THAN(new WTCI18NParam(ResManager.loadKDString("大于","RuleOperatorEnum_0_1","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_002","wtc-wtbs-business"), ">"),
    /**
     * 小于等于
     */
    LESS_OR_EQUAL(new WTCI18NParam(ResManager.loadKDString("小于等于","RuleOperatorEnum_0_2","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_003","wtc-wtbs-business"), "<="),
    /**
     * 大于等于
     */
    GREATER_OR_EQUAL(new WTCI18NParam(ResManager.loadKDString("大于等于","RuleOperatorEnum_0_3","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_004","wtc-wtbs-business"), ">="),
    /**
     * 等于
     */
    EQUAL(new WTCI18NParam(ResManager.loadKDString("等于","RuleOperatorEnum_0_4","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_005","wtc-wtbs-business"), "=="),
    /**
     * 不等于
     */
    NOT_EQUAL(new WTCI18NParam(ResManager.loadKDString("不等于","RuleOperatorEnum_0_5","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_006","wtc-wtbs-business"), "!="),
    /**
     * 为空
     */
    IS_NULL(new WTCI18NParam(ResManager.loadKDString("为空","RuleOperatorEnum_6","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_07","wtc-wtbs-business"), "is_null"),
    /**
     * 不为空
     */
    IS_NOT_NULL(new WTCI18NParam(ResManager.loadKDString("不为空","RuleOperatorEnum_7","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_08","wtc-wtbs-business"), "is_not_null"),
    /**
     * 在...中
     */
    IN(new WTCI18NParam(ResManager.loadKDString("在...中","RuleOperatorEnum_8","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_09","wtc-wtbs-business"), "in"),
    /**
     * 不在...中
     */
    NOT_IN(new WTCI18NParam(ResManager.loadKDString("不在...中","RuleOperatorEnum_9","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_10","wtc-wtbs-business"), "not_in"),

    /**
     * 文本类型
     */
    /**
     * 包含
     */
    CONTAINS(new WTCI18NParam(ResManager.loadKDString("包含","RuleOperatorEnum_10","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_11","wtc-wtbs-business"), "contains"),
    /**
     * 不包含
     */
    NOT_CONTAINS(new WTCI18NParam(ResManager.loadKDString("不包含","RuleOperatorEnum_11","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_12","wtc-wtbs-business"), "not_contains"),
    /**
     * 以...开始
     */
    STARTS_WITH(new WTCI18NParam(ResManager.loadKDString("以...开始","RuleOperatorEnum_12","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_13","wtc-wtbs-business"), "startsWith"),
    /**
     * 以...结束
     */
    ENDS_WITH(new WTCI18NParam(ResManager.loadKDString("以...结束","RuleOperatorEnum_13","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_14","wtc-wtbs-business"), "endsWith"),


    /**
     * 日期类型
     */
    /**
     * 今天
     */
    TODAY(new WTCI18NParam(ResManager.loadKDString("今天","RuleOperatorEnum_14","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_15","wtc-wtbs-business"), "0d"),
    /**
     * 小于等于今天
     */
    LESS_OR_EQUALS_TODAY(new WTCI18NParam(ResManager.loadKDString("小于等于今天","RuleOperatorEnum_15","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_16","wtc-wtbs-business"), "<=0d"),
    /**
     * 大于等于今天
     */
    GREATER_OR_EQUALS_TODAY(new WTCI18NParam(ResManager.loadKDString("大于等于今天","RuleOperatorEnum_16","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_17","wtc-wtbs-business"), ">=0d"),
    /**
     * 昨天
     */
    YESTERDAY(new WTCI18NParam(ResManager.loadKDString("昨天","RuleOperatorEnum_17","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_18","wtc-wtbs-business"), "-1d"),
    /**
     * 明天
     */
    TOMORROW(new WTCI18NParam(ResManager.loadKDString("明天","RuleOperatorEnum_18","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_19","wtc-wtbs-business"), "1d"),
    /**
     * 本周
     */
    THIS_WEEK(new WTCI18NParam(ResManager.loadKDString("本周","RuleOperatorEnum_19","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_20","wtc-wtbs-business"), "0w"),
    /**
     * 上周
     */
    LAST_WEEK(new WTCI18NParam(ResManager.loadKDString("上周","RuleOperatorEnum_20","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_21","wtc-wtbs-business"), "-1w"),
    /**
     * 下周
     */
    NEXT_WEEK(new WTCI18NParam(ResManager.loadKDString("下周","RuleOperatorEnum_21","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_22","wtc-wtbs-business"), "1w"),
    /**
     * 本月
     */
    THIS_MONTH(new WTCI18NParam(ResManager.loadKDString("本月","RuleOperatorEnum_22","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_23","wtc-wtbs-business"), "0m"),
    /**
     * 上月
     */
    LAST_MONTH(new WTCI18NParam(ResManager.loadKDString("上月","RuleOperatorEnum_23","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_24","wtc-wtbs-business"), "-1m"),
    /**
     * 下月
     */
    NEXT_MONTH(new WTCI18NParam(ResManager.loadKDString("下月","RuleOperatorEnum_24","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_25","wtc-wtbs-business"), "1m"),
    /**
     * 过去三个月
     */
    LAST3MONTH(new WTCI18NParam(ResManager.loadKDString("过去三个月","RuleOperatorEnum_25","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_26","wtc-wtbs-business"), "-3~0m"),
    /**
     * 未来三个月
     */
    NEXT3MONTH(new WTCI18NParam(ResManager.loadKDString("未来三个月","RuleOperatorEnum_26","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_27","wtc-wtbs-business"), "0~3m"),
    /**
     * 本季度
     */
    THIS_QUARTER(new WTCI18NParam(ResManager.loadKDString("本季度","RuleOperatorEnum_27","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_28","wtc-wtbs-business"), "0q"),
    /**
     * 上季度
     */
    LAST_QUARTER(new WTCI18NParam(ResManager.loadKDString("上季度","RuleOperatorEnum_28","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_29","wtc-wtbs-business"), "-1q"),
    /**
     * 下季度
     */
    NEXT_QUARTER(new WTCI18NParam(ResManager.loadKDString("下季度","RuleOperatorEnum_29","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_30","wtc-wtbs-business"), "1q"),
    /**
     * 今年
     */
    THIS_YEAR(new WTCI18NParam(ResManager.loadKDString("今年","RuleOperatorEnum_30","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_31","wtc-wtbs-business"), "0y"),
    /**
     * 去年
     */
    LAST_YEAR(new WTCI18NParam(ResManager.loadKDString("去年","RuleOperatorEnum_31","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_32","wtc-wtbs-business"), "-1y"),
    /**
     * 明年
     */
    NEXT_YEAR(new WTCI18NParam(ResManager.loadKDString("明年","RuleOperatorEnum_32","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_33","wtc-wtbs-business"), "1y"),
    /**
     * 层级结构
     * 等于/...的下级
     */
    IS_OR_IS_SUB(new WTCI18NParam(ResManager.loadKDString("等于/...的下级","RuleOperatorEnum_33","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_34","wtc-wtbs-business"), "is_or_isSub"),
    /**
     * 当前操作符不在自定义枚举中，需要用默认操作符代替(等于)。
     */
    DEFAULT(new WTCI18NParam(ResManager.loadKDString("等于","RuleOperatorEnum_4","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_05","wtc-wtbs-business"), ""),

    /**
     * 日期范围
     * 小于（日）
     */
    LESS_THAN_DAY(new WTCI18NParam(ResManager.loadKDString("小于（日）","RuleOperatorEnum_34","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_35","wtc-wtbs-business"), "<dom"),
    /**
     * 大于（日）
     */
    GREATER_THAN_DAY(new WTCI18NParam(ResManager.loadKDString("大于（日）","RuleOperatorEnum_35","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_36","wtc-wtbs-business"), ">dom"),
    /**
     * 小于等于（日）
     */
    LESS_OR_EQUAL_DAY(new WTCI18NParam(ResManager.loadKDString("小于等于（日）","RuleOperatorEnum_36","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_37","wtc-wtbs-business"), "<=dom"),
    /**
     * 大于等于（日）
     */
    GREATER_OR_EQUAL_DAY(new WTCI18NParam(ResManager.loadKDString("大于等于（日）","RuleOperatorEnum_37","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_38","wtc-wtbs-business"), ">=dom"),
    /**
     * 多选类型
     * 等于
     */
    MUL_EQUAL(new WTCI18NParam(ResManager.loadKDString("等于","RuleOperatorEnum_0_4","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_005","wtc-wtbs-business"), "~=="),
    /**
     * 不等于
     */
    MUL_NOT_EQUAL(new WTCI18NParam(ResManager.loadKDString("不等于","RuleOperatorEnum_0_5","wtc-wtbs-business",new Object[0]),"RuleOperatorEnum_006","wtc-wtbs-business"), "~!=");

    /**
     * Holds the resource key and default text for the label rather than a finished string; getName
     * resolves it on every call instead of caching the result.
     */
    private WTCI18NParam name;
    /**
     * Token that identifies the operator in stored rules and serves as the key of the lookup
     * table; every constant has a distinct token, and DEFAULT's is the empty string.
     */
    private String value;

    /**
     * Token-to-constant lookup shared by both lookup paths. It is declared before the static block
     * so it already exists when the block fills it. It is sized to the constant count so that
     * filling it never needs to grow the table.
     */
    static Map<String, RuleOperatorEnum> map = Maps.newHashMapWithExpectedSize(RuleOperatorEnum.values().length);

    static {
        // Enum constants are created before static fields and blocks run, so values() is complete
        // here. If two constants ever shared a token, the later one in declaration order would
        // overwrite the earlier in the table.
        for (RuleOperatorEnum ruleOperatorEnum : RuleOperatorEnum.values()) {
            map.put(ruleOperatorEnum.getValue(), ruleOperatorEnum);
        }
    }

    /**
     * Each constant receives its label holder and token here; nothing in this enum reassigns
     * either field after construction.
     */
    private RuleOperatorEnum(WTCI18NParam name,String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Produces the label text through loadKDString at call time. MUL_EQUAL uses the same resource
     * keys as EQUAL and so shows the same label, while DEFAULT shows the same default text under
     * different keys.
     */
    public String getName() {
        return name.loadKDString();
    }

    /**
     * Returns the raw token, which is the key of the lookup table and the string that getEnum
     * expects back.
     */
    public String getValue() {
        return value;
    }

    /**
     * Falls back to DEFAULT for any token not in the table, including null, since no constant has
     * a null token. For example, getEnum("~==") gives MUL_EQUAL and getEnum("between") gives
     * DEFAULT. getEnum("") also gives DEFAULT, here because the empty string is DEFAULT's own
     * token. The table is read twice, once for the null test and once for the result.
     */
    public static RuleOperatorEnum getEnum(String operation) {
        return map.get(operation) == null ? RuleOperatorEnum.DEFAULT : map.get(operation);
    }


    /**
     * 枚举转换成包含name和value的map
     */
    public Map<String, String> getOperatorMap() {
        // The expected size of 2 matches the two entries put below. The name entry holds the label
        // already resolved by getName, so the map carries plain text rather than the label holder.
        Map<String, String> optMap = Maps.newHashMapWithExpectedSize(2);
        optMap.put("name", this.getName());
        optMap.put("value", this.value);
        return optMap;
    }

}
