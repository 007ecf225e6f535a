/*
 * An exception log of a sharding task, as the task runner keeps it.
 */
package kd.wtc.wtbs.business.task.base;

public class ShardingTaskExLog {
}
