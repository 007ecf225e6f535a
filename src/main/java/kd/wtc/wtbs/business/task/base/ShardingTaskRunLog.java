/*
 * A run log of a sharding task, with the report data that the shard gave when its business ended.
 */
package kd.wtc.wtbs.business.task.base;

public class ShardingTaskRunLog {

    private String reportData;

    public String getReportData() {
        return reportData;
    }

    public void setReportData(String reportData) {
        this.reportData = reportData;
    }
}
