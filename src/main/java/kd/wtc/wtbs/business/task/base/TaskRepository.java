/*
 * Persistence contract for main tasks, their sharding tasks, and the run and exception logs
 * attached to each. A main task is addressed by bizTaskId, alone or with a category, and a
 * sharding task by bizSubTaskId, alone or with its bizTaskId. Each group offers save, update, load
 * and count operations, and run logs can be loaded either singly or as every effective log of one
 * main task.
 */
package kd.wtc.wtbs.business.task.base;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.business.task.common.WTCTaskStatus;

public interface TaskRepository {
    // MainTask
    void saveMT(MainTask mainTask);
    void updateMT(MainTask mainTask);
    MainTask loadMT(long bizTaskId, String category);
    MainTask loadMT(long bizTaskId);
    List<MainTask> loadAllNotEndMT();
    WTCTaskStatus loadMTStatus(long bizTaskId);
    // ShardingTask
    void saveST(ShardingTask shardingTask);
    void saveST(List<ShardingTask> shardingTasks);
    void updateST(ShardingTask shardingTask);
    boolean existNotEndST(long bizTaskId);
    int countST(long bizTaskId);
    int countErrorST(long bizTaskId);
    boolean existErrorST(long bizTaskId);
    int countNotEndST(long bizTaskId);
    ShardingTask loadST(long bizSubTaskId);
    ShardingTask loadST(long bizTaskId, long bizSubTaskId);
    /**
     * Returns the sharding tasks of bizTaskId whose ids are not among bizSubTaskIds, so callers
     * can find shards missing from a known set.
     */
    List<ShardingTask> loadAllSTButNotIn(long bizTaskId, Collection<Long> bizSubTaskIds);
    /**
     * Unlike the typed loaders, this returns raw DynamicObject rows limited by the given filter
     * and select fields.
     */
    List<DynamicObject> queryST(long bizTaskId, QFilter filter, String select);

    // MainTaskRunLog
    void saveMTRL(MainTaskRunLog runLog);
    void logicDelAllMTRL(long bizTaskId);
    MainTaskRunLog loadEffectiveMTRL(long bizTaskId);
    List<MainTaskRunLog> loadEffectiveMTRL(List<Long> bizTaskIds);

    // ShardingTaskRunLog
    void saveSTRL(ShardingTaskRunLog runLog);
    void updateSTRL(ShardingTaskRunLog runLog);
    /**
     * A narrower update used for progress; it is paired with loadSTRLForProgress.
     */
    void updateSTRLForProgress(ShardingTaskRunLog runLog);
    ShardingTaskRunLog loadSTRL(long bizSubTaskId);
    ShardingTaskRunLog loadSTRLForProgress(long bizSubTaskId);
    ShardingTaskRunLog loadLastFailSTRL(long bizSubTaskId);
    ShardingTaskRunLog loadEffectiveSTRL(long bizSubTaskId);
    List<ShardingTaskRunLog> loadAllEffectiveSTRL(long bizTaskId);
    List<ShardingTaskRunLog> loadAllSTRL(long bizTaskId);
    Map<Long, Integer> queryAllSTRunTimes(long bizTaskId);

    // ShardingTaskExLog
    void saveSTEL(ShardingTaskExLog exLog);
    int countAllSTEL(long bizSubTaskId);
    /**
     * Counts exception logs of one sharding task, split by the isAccidentEx flag; countAllSTEL
     * counts both kinds together.
     */
    int countSTEL(long bizSubTaskId, boolean isAccidentEx);
}
