/*
 * Checks that UnThrowableMainTaskLifeCycleCallBackImpl passes each lifecycle call to a delegate
 * callback and absorbs anything the delegate throws. The test expects null, false or a plain
 * return in place of the failure. The other two tests check that calls reach whichever overload
 * the delegate overrides. They also check that run logs reach the end callback as report strings
 * in their given order.
 */
package kd.wtc.wtbs.business.task.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.wtc.wtbs.business.task.common.WTCTaskStatus;

class UnThrowableMainTaskLifeCycleCallBackImplTest {

    /**
     * Sets only the report data, which is the one value the end callback is expected to receive
     * from each log.
     */
    private static ShardingTaskRunLog runLog(String reportData) {
        ShardingTaskRunLog runLog = new ShardingTaskRunLog();
        runLog.setReportData(reportData);
        return runLog;
    }

    @Test
    void failingDelegateGivesNeutralResults() {
        MainTaskLifeCycleCallBack failing = new MainTaskLifeCycleCallBack() {
            @Override
            public TaskMonitorConfig beforeMainTaskBoot() {
                throw new IllegalStateException("boot");
            }

            @Override
            public void onMainTaskBootSuccess(MainTask mainTask) {
                // StackOverflowError is an Error, not an Exception, so the guarded call at 44
                // returns only if the wrapper also catches Errors.
                throw new StackOverflowError();
            }

            @Override
            public boolean onShardingTaskSuspectedBizBlock(long bizTaskId, long bizSubTaskId) {
                throw new IllegalStateException("block");
            }
        };
        MainTaskLifeCycleCallBack guarded = new UnThrowableMainTaskLifeCycleCallBackImpl(failing);
        assertNull(guarded.beforeMainTaskBoot());
        // The delegate overrides only the one-argument form, so the two-argument call with the
        // restart flag must reach that throwing override and still return normally.
        guarded.onMainTaskBootSuccess(new MainTask(), true);
        // The expected neutral answer to a failed block check is false, not true.
        assertFalse(guarded.onShardingTaskSuspectedBizBlock(1L, 2L));
        // The delegate leaves the end callback unoverridden and the run log list is null; the
        // expected result is null rather than an exception.
        assertNull(guarded.onMainTaskEnd0(1L, "cat", WTCTaskStatus.FAILED, null));
        // Even with no delegate at all, the crash callback is expected to return without throwing.
        new UnThrowableMainTaskLifeCycleCallBackImpl(null).onShardingTaskCrash(1L, 2L);
    }

    @Test
    void endHandsReportDataInRunLogOrderAndBootForwardsRestart() {
        List<Object> seen = new ArrayList<>();
        MainTaskLifeCycleCallBack recording = new MainTaskLifeCycleCallBack() {
            @Override
            public void onMainTaskBootSuccess(MainTask mainTask) {
                seen.add(mainTask);
            }

            @Override
            public Map<String, Object> onMainTaskEnd(Long bizTaskId, String category, WTCTaskStatus wtcTaskStatus,
                                                     List<String> shardingCustomDataList) {
                return Map.of("status", wtcTaskStatus, "reports", shardingCustomDataList);
            }
        };
        MainTaskLifeCycleCallBack guarded = new UnThrowableMainTaskLifeCycleCallBackImpl(recording);
        MainTask mainTask = new MainTask();
        // Only the one-argument form is overridden here, so the two-argument call has to fall
        // through to it, as the list check on the next line proves.
        guarded.onMainTaskBootSuccess(mainTask, true);
        assertEquals(List.of(mainTask), seen);
        // The logs carry "b" then "a"; the expected report list keeps that order rather than
        // sorting it.
        Map<String, Object> end = guarded.onMainTaskEnd0(1L, "cat", WTCTaskStatus.SUCCESS,
                List.of(runLog("b"), runLog("a")));
        assertEquals(Map.of("status", WTCTaskStatus.SUCCESS, "reports", List.of("b", "a")), end);
    }

    @Test
    void restartFlagAndStartParamsReachTheDelegate() {
        List<Object> seen = new ArrayList<>();
        MainTaskLifeCycleCallBack restartAware = new MainTaskLifeCycleCallBack() {
            @Override
            public void onMainTaskBootSuccess(MainTask mainTask, boolean isRestart) {
                seen.add(isRestart);
            }

            @Override
            public Map<String, Object> takeReqParams() {
                return Map.of("days", 7);
            }
        };
        MainTaskLifeCycleCallBack guarded = new UnThrowableMainTaskLifeCycleCallBackImpl(restartAware);
        // Here the delegate overrides the two-argument form itself, so the flag true must arrive
        // unchanged.
        guarded.onMainTaskBootSuccess(new MainTask(), true);
        assertEquals(List.of(true), seen);
        assertEquals(Map.of("days", 7), guarded.takeReqParams());
    }
}
