/*
 * Lists the kinds of value a filter rule parameter can hold, each identified by a string token,
 * and maps a token back to its constant through a table built once when the class loads.
 */
package kd.wtc.wtbs.business.personfilter.enums;

import com.google.common.collect.Maps;

import java.util.Map;

/**
 * 筛选规则参数值类型枚举
 */
public enum RuleParamTypeEnum {


    BOOLEAN("boolean"),
    DATE("date"),
    STRING("string"),
    NUMBER("number"),
    ENUM("enum"),
    DYNAMICOBJECT("dynamicObject"),
    MUL_ENUM("mul_enum"),
    MUL_DYNAMICOBJECT("mul_dynamicObject"),
    ADMINORG("adminOrg"),
    MUL_ADMINORG("mul_adminOrg"),
    BASEDATA("basedata"),
    OTHER("other");
    private String value;

    static Map<String, RuleParamTypeEnum> map = Maps.newHashMapWithExpectedSize(RuleParamTypeEnum.values().length);

    static {
        for (RuleParamTypeEnum paramTypeEnum : RuleParamTypeEnum.values()) {
            map.put(paramTypeEnum.getValue(), paramTypeEnum);
        }
    }

    private RuleParamTypeEnum(String value) {
        this.value = value;
    }


    public String getValue() {
        return this.value;
    }

    /**
     * Unlike the operator lookup, there is no fallback: an unknown or null token returns null, so
     * callers must check the result before using it.
     */
    public static RuleParamTypeEnum getEnum(String paramType) {
        return map.get(paramType);
    }

}
