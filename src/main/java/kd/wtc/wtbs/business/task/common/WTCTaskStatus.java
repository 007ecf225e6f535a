/*
 * How a main task ended, as handed to its end callback.
 */
package kd.wtc.wtbs.business.task.common;

public enum WTCTaskStatus {
    SUCCESS,
    FAILED,
    TERMINATED
}
