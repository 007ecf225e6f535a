/*
 * Tuning values for monitoring sharding tasks: retry policy plus block, health-check and timeout
 * thresholds in the units each name states.
 */
package kd.wtc.wtbs.business.task.base;

public interface TaskMonitorConfig {

    boolean alwaysRetryWhenSTECrashed();

    int maxRetryTimes();

    default int maxAccidentErrorTimes() { return 1;}

    /**
     * 5 * 60,000 ms gives 300,000 ms, which is five minutes.
     */
    default long suspectChannelBlockMillis() { return 5*60_000;}

    default long suspectBizBlockMillis() { return 20*60_000;}

    default long healthDetectIntervalMillis() { return 1*60_000;}

    /**
     * 5 * 3,600 s gives 18,000 s, which is five hours.
     */
    default int timeoutSeconds() { return 5 * 3600;}

    default int missingTimesBeforeJudgeCrash() { return 10;}

    default boolean doCallbackWhenCrash() { return false;}

}
