/*
 * Checks how RuleOperatorEnum and RuleParamTypeEnum turn tokens into constants, and what each
 * gives for a token it does not know.
 */
package kd.wtc.wtbs.business.personfilter.enums;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;

import org.junit.jupiter.api.Test;

class RuleEnumsTest {

    @Test
    void operatorTokensResolveAndUnknownFallsBackToDefault() {
        assertEquals(RuleOperatorEnum.MUL_EQUAL, RuleOperatorEnum.getEnum("~=="));
        assertEquals(RuleOperatorEnum.LAST3MONTH, RuleOperatorEnum.getEnum("-3~0m"));
        // An unknown token and null both fall back to DEFAULT, which the last check shows carries
        // EQUAL's name.
        assertEquals(RuleOperatorEnum.DEFAULT, RuleOperatorEnum.getEnum("between"));
        assertEquals(RuleOperatorEnum.DEFAULT, RuleOperatorEnum.getEnum(null));
        assertEquals(Map.of("name", "小于等于（日）", "value", "<=dom"), RuleOperatorEnum.LESS_OR_EQUAL_DAY.getOperatorMap());
        assertEquals(RuleOperatorEnum.EQUAL.getName(), RuleOperatorEnum.DEFAULT.getName());
    }

    @Test
    void paramTypeTokensResolveAndUnknownGivesNull() {
        assertEquals(RuleParamTypeEnum.MUL_ADMINORG, RuleParamTypeEnum.getEnum("mul_adminOrg"));
        // Unlike operators, an unknown param type token gives null rather than a default, so
        // callers must check for it.
        assertNull(RuleParamTypeEnum.getEnum("adminorg"));
    }
}
