/*
 * Holds one app's backup record, built either locally or from a server JSON object via fromJson,
 * and flattened by toMap into a map whose keys match those fromJson reads. Backup progress rides
 * along in the nested TaskInfo, and the integer state fields map to the BackupState and
 * AppCloudState enums, whose parseFrom methods fall back to a default on unknown codes.
 */
package com.alrivik.feature.clouddrive.backup.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CDBackupAppInfo {
    public String appName;
    public String appPackageName;
    public long appVersionCode;
    public String appVersionName;

    public String apkPath;
    public long apkSize;
    /**
     * Defaults to true and fromJson never clears it, so parsed records also report true unless a
     * caller sets it.
     */
    public boolean isLocal = true;
    private TaskInfo taskInfo;
    private String fid;
    private String appIconUrl;
    private long lastUpdateTime;
    /**
     * Both start at -1, the code of BackupState.Def.
     */
    private int state = -1;
    private int stateCode = -1;

    public int getState() {
        return this.state;
    }

    public void setState(int value) {
        this.state = value;
    }

    public void setStateCode(int value) {
        this.stateCode = value;
    }

    public String getFid() {
        return this.fid;
    }

    public long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public void setLastUpdateTime(long value) {
        this.lastUpdateTime = value;
    }

    /**
     * Creates an empty TaskInfo on first call, so after any call toMap includes a task_info entry,
     * with zero sizes and a null record id until the setters run.
     */
    public TaskInfo getTaskInfo() {
        if (this.taskInfo == null) {
            this.taskInfo = new TaskInfo();
        }
        return this.taskInfo;
    }

    public void setTaskInfo(TaskInfo value) {
        this.taskInfo = value;
    }

    /**
     * Primitive fields are boxed as Long or Integer; isLocal and lastUpdateTime are left out of
     * the map, and task_info appears only when taskInfo is non-null.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("application_label", this.appName);
        map.put("package_name", this.appPackageName);
        map.put("version_name", this.appVersionName);
        map.put("version_code", this.appVersionCode);
        map.put("size", this.apkSize);
        map.put("apk_path", this.apkPath);
        map.put("state", this.state);
        map.put("state_code", this.stateCode);
        map.put("icon_url", this.appIconUrl);
        map.put("fid", this.fid);
        if (this.taskInfo != null) {
            Map<String, Object> taskMap = new HashMap<>();
            taskMap.put("record_id", this.taskInfo.recordId);
            taskMap.put("total_size", this.taskInfo.totalSize);
            taskMap.put("progress_size", this.taskInfo.progressSize);
            map.put("task_info", taskMap);
        }
        return map;
    }

    @Override
    public String toString() {
        return "CDBackupAppInfo{isLocal=" + this.isLocal + ", appName='" + this.appName + '\'' + ", appPackageName='" + this.appPackageName + '\'' + ", apkPath='" + this.apkPath + '\'' + ", appVersionName='" + this.appVersionName + '\'' + ", appVersionCode=" + this.appVersionCode + ", apkSize=" + this.apkSize + ", appIconUrl='" + this.appIconUrl + '\'' + ", fid='" + this.fid + '\'' + ", lastUpdateTime=" + this.lastUpdateTime + ", state=" + this.state + ", stateCode=" + this.stateCode + ", taskInfo=" + this.taskInfo + '}';
    }

    /**
     * Fills only the descriptive fields; apkPath, state, stateCode, lastUpdateTime and taskInfo
     * keep their defaults. optString and optLong return defaults instead of throwing when a key is
     * missing, so absent sizes read as 0.
     */
    public static CDBackupAppInfo fromJson(JSONObject data) {
        CDBackupAppInfo info = new CDBackupAppInfo();
        info.fid = data.optString("fid");
        info.appPackageName = data.optString("package_name");
        info.appVersionName = data.optString("version_name");
        // Read with optLong, like size, so a version code beyond int range in the JSON
        // arrives intact.
        info.appVersionCode = data.optLong("version_code");
        info.apkSize = data.optLong("size");
        info.appName = data.optString("application_label");
        info.appIconUrl = data.optString("icon_url");
        return info;
    }

    public enum AppCloudState {
        NoDownload(0),
        Installed(1),
        Downloaded(2),
        Download_Pause(3),
        Download_Waiting(4),
        Downloading(5),
        Download_Fail(6);

        private final int code;

        private AppCloudState(int code) {
            this.code = code;
        }

        public int code() {
            return this.code;
        }

        /**
         * Linear scan of the values; a code with no match, such as 9, returns NoDownload, while 5
         * returns Downloading.
         */
        public static AppCloudState parseFrom(int code) {
            for (AppCloudState value : values()) {
                if (value.code == code) {
                    return value;
                }
            }
            return NoDownload;
        }
    }

    public enum BackupState {
        Def(-1),
        NoBackup(0),
        Uploading(1),
        Pause(2),
        Fail(3),
        Waiting(4),
        AlreadyBackup(5);

        private final int code;

        private BackupState(int code) {
            this.code = code;
        }

        public int code() {
            return this.code;
        }

        /**
         * Unmatched codes return Def, whose -1 equals the initial state, so parseFrom(getState())
         * on a fresh record gives Def; parseFrom(5) gives AlreadyBackup.
         */
        public static BackupState parseFrom(int code) {
            for (BackupState value : values()) {
                if (value.code == code) {
                    return value;
                }
            }
            return Def;
        }
    }

    /**
     * Fields are package-private with setters only; toMap reads them directly.
     */
    public static class TaskInfo {
        String recordId;
        long progressSize;
        long totalSize;

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        public void setTotalSize(long totalSize) {
            this.totalSize = totalSize;
        }

        public void setProgressSize(long progressSize) {
            this.progressSize = progressSize;
        }
    }
}
