/*
 * Shared names of the rule-condition control; RuleCusControlService implements it to inherit them.
 */
package kd.wtc.wtbs.common.rulecontrol;

public interface RuleCusControlConstants {
}
