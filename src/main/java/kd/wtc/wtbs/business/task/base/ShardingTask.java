/*
 * One sharding task of a main task, as the task runner keeps it.
 */
package kd.wtc.wtbs.business.task.base;

public class ShardingTask {
}
