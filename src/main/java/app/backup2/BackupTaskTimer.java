/*
 * Records the progress and last finish of one backup task for a backup id and type. The caller
 * sets the counters and timing fields, and a JSON object, lastInfo, can be saved as a string and
 * restored with setLastInfo. recordFinishInfo and setLastAppointValidTime write into lastInfo;
 * they and getLastInfo create it on first use, so the saved text carries the latest values they
 * wrote.
 */
package app.backup2;

import android.text.TextUtils;

import clouddrive.backup.CloudBackupTask2;

import org.json.JSONException;
import org.json.JSONObject;

public class BackupTaskTimer {

    private String backupId,backupType,backupTaskId;
    private long lastFinishTime,beginTime;
    private int successCount,totalCount;
    private long successSize,backgroundCostTime,runCostTime,lastAppointValidTime;
    private JSONObject lastInfo;

    /**
     * Leaves every field at its Java default: the ids are null and lastInfo stays absent until it
     * is first written.
     */
    public BackupTaskTimer(){
    }

    /**
     * lastAppointValidTime and backupTaskId are not set here, so they stay 0 and null.
     */
    public BackupTaskTimer(String backupId,String backupType){
        this.backupId = backupId;
        this.backupType = backupType;
        this.lastFinishTime = 0;
        this.beginTime = 0;
        this.successCount = 0;
        this.totalCount = 0;
        this.successSize = 0;
        this.backgroundCostTime = 0;
        this.runCostTime = 0;
    }

    public long getBackgroundCostTime() {
        return backgroundCostTime;
    }

    public String getBackupId() {
        return backupId;
    }

    public String getBackupTaskId() {
        return backupTaskId;
    }

    public String getBackupType() {
        return backupType;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getLastAppointValidTime() {
        return lastAppointValidTime;
    }

    public long getLastFinishTime() {
        return lastFinishTime;
    }

    /**
     * Never returns null: if the object is absent it is created empty, which gives "{}".
     */
    public String getLastInfo() {
        if(lastInfo==null) lastInfo = new JSONObject();
        return lastInfo.toString();
    }

    public long getRunCostTime() {
        return runCostTime;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public long getSuccessSize() {
        return successSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setBackgroundCostTime(long backgroundCostTime) {
        this.backgroundCostTime = backgroundCostTime;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    public void setBackupTaskId(String backupTaskId) {
        this.backupTaskId = backupTaskId;
    }

    public void setBackupType(String backupType) {
        this.backupType = backupType;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setLastFinishTime(long lastFinishTime) {
        this.lastFinishTime = lastFinishTime;
    }

    /**
     * Empty text or unparsable JSON leaves both lastInfo and lastAppointValidTime as they were,
     * because the field is assigned only after parsing succeeds. Parsed text without
     * last_appoint_valid_time sets that time to -1.
     */
    public void setLastInfo(String lastInfo) {
        if(!TextUtils.isEmpty(lastInfo)){
            try {
                this.lastInfo = new JSONObject(lastInfo);
                this.lastAppointValidTime = this.lastInfo.optLong("last_appoint_valid_time",-1);
            } catch (JSONException e) {
            }
        }
    }

    public void setRunCostTime(long runCostTime) {
        this.runCostTime = runCostTime;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public void setSuccessSize(long successSize) {
        this.successSize = successSize;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Keeps the field and its copy in lastInfo in step, so the value survives a round trip through
     * getLastInfo and setLastInfo.
     */
    public void setLastAppointValidTime(long validTime) {
        try {
            lastAppointValidTime = validTime;
            if(lastInfo==null) lastInfo = new JSONObject();
            lastInfo.put("last_appoint_valid_time",lastAppointValidTime);
        } catch (JSONException e) {
        }
    }

    /**
     * Copies the task's finish statistics into lastInfo, replacing earlier values under the same
     * keys and leaving other keys, such as last_appoint_valid_time, alone. Counters such as
     * successCount are not touched. lastFinishTime is set before any JSON write, so it is updated
     * even if a put fails.
     */
    public void recordFinishInfo(CloudBackupTask2.Stats2 stats) {
        try {
            lastFinishTime = stats.getLastFinishTime();
            if(lastInfo==null) lastInfo = new JSONObject();
            JSONObject object = lastInfo;
            object.put("backup_task_id",stats.getTaskId());
            object.put("last_finish_time",stats.getLastFinishTime());
            object.put("task_finish_count",stats.getFinishCount());
            object.put("task_appoint_finish_count",stats.getAppointFinishCount());
            object.put("task_total_count",stats.getTotalCount());
            object.put("task_finish_type",stats.getFinishType());
            object.put("task_duplicate_count",stats.getDuplicateCount());
        } catch (JSONException e) {
        }
    }

    @Override
    public String toString() {
        return "CDBackupTaskTimer{" +
                "backupId='" + backupId + '\'' +
                ", backupType='" + backupType + '\'' +
                ", lastFinishTime=" + lastFinishTime +
                ", beginTime=" + beginTime +
                ", successCount=" + successCount +
                ", successSize=" + successSize +
                ", totalCount=" + totalCount +
                ", backgroundCostTime=" + backgroundCostTime +
                ", runCostTime=" + runCostTime +
                ", backupTaskId='" + backupTaskId + '\'' +
                ", lastInfo='" + lastInfo + '\'' +
                '}';
    }
}
