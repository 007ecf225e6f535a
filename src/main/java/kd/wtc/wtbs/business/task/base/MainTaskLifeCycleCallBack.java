/*
 * Defines the hooks a main-task runner calls at each stage of a sharded task's life: configuration
 * before boot, boot success, dispatch of all sharding tasks, per-shard exceptions, crashes,
 * suspected blocks, business end, progress measurements, termination and final end. Every method
 * has a default, so an implementer overrides only the stages it needs. The restart-aware boot hook
 * forwards to the one-argument form. onMainTaskEnd0 turns run logs into report data before calling
 * onMainTaskEnd.
 */
package kd.wtc.wtbs.business.task.base;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.wtc.wtbs.business.task.common.WTCTaskStatus;

public interface MainTaskLifeCycleCallBack {

    /**
     * Per-thread parameters that stay null until a caller sets them on the same thread. As an
     * interface field it is implicitly public static final and shared by all implementers.
     */
    ThreadLocal<Map<String, Object>> reqParamsHolder = ThreadLocal.withInitial(()->null);

    /**
     * 在主任务真正启动前执行的，获取配置类
     */
    default TaskMonitorConfig beforeMainTaskBoot() {
        return null;
    };

    /**
     * 主任务启动前，用于携带传递多任务启动参数
     */
    default Map<String, Object> takeReqParams() {
        return reqParamsHolder.get();
    };

    default void onMainTaskBootSuccess(MainTask mainTask) {
    };

    default void onMainTaskBootSuccess(MainTask mainTask, boolean isRestart) {
        // The flag is dropped, so an implementer overriding only the one-argument form is called
        // on both first boot and restart.
        onMainTaskBootSuccess(mainTask);
    };

    default void onAllShardingTaskDispatched(long bizTaskId) {
    };

    default void onShardingTaskReportEx(long bizTaskId, long bizSubTaskId, String cause) {
    };

    default void onShardingTaskCrash(long bizTaskId, long bizSubTaskId) {
    };

    default void opsGetOutOfBed(long bizTaskId, long bizSubTaskId) {
    };

    /**
     * 当可疑阻塞时，是否让阻塞的STE 业务结束
     */
    default boolean onShardingTaskSuspectedBizBlock(long bizTaskId, long bizSubTaskId) {
        return false;
    }

    default void onShardingTaskSuspectedChannelBlock(long bizTaskId, long bizSubTaskId) {
    };

    default void onShardingTaskBusinessEnd(long bizTaskId, long bizSubTaskId, String reportData) {
    };

    default void onMeasureOneTimeEnd(long bizTaskId, int curProgress) {
    };

    default void onShardingTaskBeJudgedError(long bizTaskId, long bizSubTaskId) {
    };

    default void onAcceptTerminating(Long bizTaskId, String category) {
    }

    default Map<String, Object> onMainTaskEnd0(Long bizTaskId, String category,
                                               WTCTaskStatus wtcTaskStatus,
                                               List<ShardingTaskRunLog> strlList) {
        // Report data keeps the run logs' order and passes nulls through unchanged. A null
        // strlList throws NullPointerException here.
        List<String> shardingCustomDataList =
                strlList.stream().map(ShardingTaskRunLog::getReportData).collect(Collectors.toList());
        return onMainTaskEnd(bizTaskId, category, wtcTaskStatus, shardingCustomDataList);
    }

    default Map<String, Object> onMainTaskEnd(Long bizTaskId, String category,
                                              WTCTaskStatus wtcTaskStatus,
                                              List<String> shardingCustomDataList) {
        return null;
    }
}
