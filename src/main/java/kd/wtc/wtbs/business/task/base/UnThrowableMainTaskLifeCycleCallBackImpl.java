/*
 * Wraps another MainTaskLifeCycleCallBack so that no overridden hook lets an exception or error
 * reach the caller. Each override delegates to the wrapped instance inside a try block that
 * catches Throwable, logs the failure, and returns a neutral value: null, or false for the
 * suspected-business-block hook. takeReqParams and the restart-aware boot hook also go to the
 * wrapped instance, so its start parameters and the restart flag reach it.
 */
package kd.wtc.wtbs.business.task.base;

import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.business.task.common.WTCTaskStatus;

public class UnThrowableMainTaskLifeCycleCallBackImpl implements MainTaskLifeCycleCallBack {

    /**
     * Shared by every wrapper instance; only delegate failures are written here, and successful
     * calls log nothing.
     */
    private static final Log  log = LogFactory.getLog(UnThrowableMainTaskLifeCycleCallBackImpl.class);

    /**
     * The constructor stores this without a null check. A null delegate makes each hook throw
     * NullPointerException inside its try block, which is then logged and turned into the neutral
     * result.
     */
    private MainTaskLifeCycleCallBack  instance;

    public UnThrowableMainTaskLifeCycleCallBackImpl(MainTaskLifeCycleCallBack instance) {
        this.instance = instance;
    }

    @Override
    public TaskMonitorConfig beforeMainTaskBoot() {
        // Catching Throwable swallows Errors as well as exceptions, so a hook failure never stops
        // the caller's flow.
        try {
            return instance.beforeMainTaskBoot();
        } catch (Throwable throwable) {
            log.error("UnThrowableMainTaskLifeCycleCallBackImpl beforeMainTaskBoot error,\n throwable:", throwable);
            // This matches the interface default, so to the caller a failing delegate looks as if
            // it supplied no configuration.
            return null;
        }
    }

    @Override
    public Map<String, Object> takeReqParams() {
        try {
            return instance.takeReqParams();
        } catch (Throwable throwable) {
            log.error("UnThrowableMainTaskLifeCycleCallBackImpl takeReqParams error.\n throwable:", throwable);
            return null;
        }
    }

    @Override
    public void onMainTaskBootSuccess(MainTask mainTask, boolean isRestart) {
        try {
            instance.onMainTaskBootSuccess(mainTask, isRestart);
        } catch (Throwable throwable) {
            log.error("UnThrowableMainTaskLifeCycleCallBackImpl onMainTaskBootSuccess error, mainTask={}, isRestart={}.\n throwable:", mainTask, isRestart, throwable);
        }
    }

    @Override
    public void onMainTaskBootSuccess(MainTask mainTask) {
        try {
            instance.onMainTaskBootSuccess(mainTask);
        } catch (Throwable throwable) {
            log.error("UnThrowableMainTaskLifeCycleCallBackImpl onMainTaskBootSuccess error, mainTask={}.\n throwable:", mainTask, throwable);
        }
    }

    @Override
    public void onAllShardingTaskDispatched(long bizTaskId) {
        try {
            instance.onAllShardingTaskDispatched(bizTaskId);
        } catch (Throwable throwable) {
            log.error("UnThrowableMainTaskLifeCycleCallBackImpl onAllShardingTaskDispatched error, bizTaskId={}.\n throwable:", bizTaskId, throwable);
        }
    }

    @Override
    public void opsGetOutOfBed(long bizTaskId, long bizSubTaskId) {
        try {
            instance.opsGetOutOfBed(bizTaskId, bizSubTaskId);
        } catch (Throwable throwable) {
            log.error("UnThrowableMainTaskLifeCycleCallBackImpl opsGetOutOfBed error, bizTaskId={}, bizSubTaskId={}.\n throwable:{}", bizTaskId, bizSubTaskId, throwable);
        }
    }

    @Override
    public void onShardingTaskReportEx(long bizTaskId, long bizSubTaskId, String cause) {
        try {
            instance.onShardingTaskReportEx(bizTaskId, bizSubTaskId, cause);
        } catch (Throwable throwable) {
            log.error("UnThrowableMainTaskLifeCycleCallBackImpl onShardingTaskReportEx error, bizTaskId={}, bizSubTaskId={}, cause={}.\n throwable:{}", bizTaskId, bizSubTaskId, cause, throwable);
        }
    }

    @Override
    public void onShardingTaskCrash(long bizTaskId, long bizSubTaskId) {
        try {
            instance.onShardingTaskCrash(bizTaskId, bizSubTaskId);
        } catch (Throwable throwable) {
            log.error("UnThrowableMainTaskLifeCycleCallBackImpl onShardingTaskCrash error, bizTaskId={}, bizSubTaskId={}.\n throwable:{}", bizTaskId, bizSubTaskId, throwable);
        }
    }

    @Override
    public boolean onShardingTaskSuspectedBizBlock(long bizTaskId, long bizSubTaskId) {
        try {
            return instance.onShardingTaskSuspectedBizBlock(bizTaskId, bizSubTaskId);
        } catch (Throwable throwable) {
            log.error("UnThrowableMainTaskLifeCycleCallBackImpl onShardingTaskSuspectedBizBlock error, bizTaskId={}, bizSubTaskId={}.\n throwable:{}", bizTaskId, bizSubTaskId, throwable);
            // This matches the interface default: when the delegate fails, the blocked business is
            // not asked to end.
            return false;
        }
    }

    @Override
    public void onShardingTaskSuspectedChannelBlock(long bizTaskId, long bizSubTaskId) {
        try {
            instance.onShardingTaskSuspectedChannelBlock(bizTaskId, bizSubTaskId);
        } catch (Throwable throwable) {
            log.error("UnThrowableMainTaskLifeCycleCallBackImpl onShardingTaskSuspectedChannelBlock error, bizTaskId={}, bizSubTaskId={}.\n throwable:{}", bizTaskId, bizSubTaskId, throwable);
        }
    }

    @Override
    public void onShardingTaskBusinessEnd(long bizTaskId, long bizSubTaskId, String reportData) {
        try {
            instance.onShardingTaskBusinessEnd(bizTaskId, bizSubTaskId, reportData);
        } catch (Throwable throwable) {
            log.error("UnThrowableMainTaskLifeCycleCallBackImpl onShardingTaskBusinessEnd error, bizTaskId={}, bizSubTaskId={}, reportData={}.\n throwable:{}", bizTaskId, bizSubTaskId, reportData, throwable);
        }
    }

    @Override
    public void onMeasureOneTimeEnd(long bizTaskId, int curProgress) {
        try {
            instance.onMeasureOneTimeEnd(bizTaskId, curProgress);
        } catch (Throwable throwable) {
            log.error("UnThrowableMainTaskLifeCycleCallBackImpl onMeasureOneTimeEnd error, bizTaskId={}, curProgress={}.\n throwable:{}", bizTaskId, curProgress, throwable);
        }
    }

    @Override
    public void onShardingTaskBeJudgedError(long bizTaskId, long bizSubTaskId) {
        try {
            instance.onShardingTaskBeJudgedError(bizTaskId, bizSubTaskId);
        } catch (Throwable throwable) {
            log.error("UnThrowableMainTaskLifeCycleCallBackImpl onShardingTaskBeJudgedError error, bizTaskId={}, bizSubTaskId={}.\n throwable:{}", bizTaskId, bizSubTaskId, throwable);
        }
    }

    @Override
    public void onAcceptTerminating(Long bizTaskId, String category) {
        try {
            instance.onAcceptTerminating(bizTaskId, category);
        } catch (Throwable throwable) {
            log.error("UnThrowableMainTaskLifeCycleCallBackImpl onAcceptTerminating error, bizTaskId={}, category={}\n throwable:", bizTaskId, category, throwable);
        }
    }

    @Override
    public Map<String, Object> onMainTaskEnd0(Long bizTaskId, String category, WTCTaskStatus wtcTaskStatus, List<ShardingTaskRunLog> strlList) {
        try {
            // A delegate that keeps the default onMainTaskEnd0 calls its own onMainTaskEnd rather
            // than this wrapper's. Any failure there, or from a null strlList, still surfaces here
            // and is caught by this block.
            return instance.onMainTaskEnd0(bizTaskId, category, wtcTaskStatus, strlList);
        } catch (Throwable throwable) {
            // The message carries no task id or category, so only the stack trace identifies the
            // failing call.
            log.error("UnThrowableMainTaskLifeCycleCallBackImpl onMainTaskStateChange0 error.\n throwable:", throwable);
            return null;
        }
    }

    @Override
    public Map<String, Object> onMainTaskEnd(Long bizTaskId, String category, WTCTaskStatus wtcTaskStatus, List<String> shardingCustomDataList) {
        try {
            return instance.onMainTaskEnd(bizTaskId, category, wtcTaskStatus, shardingCustomDataList);
        } catch (Throwable throwable) {
            log.error("UnThrowableMainTaskLifeCycleCallBackImpl onMainTaskStateChange error.\n throwable:", throwable);
            // Same as the interface default, meaning no end-result map.
            return null;
        }
    }
}
