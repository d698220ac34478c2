/*
 * Holds one file's backup record as a mutable bean. Most of its fields match columns of the backup
 * record tables, from identity and location to cloud ids, hashes, status and finish data. Extras
 * live in a lazily created JSONObject: parseExtras fills it from a JSON string and getExtrasString
 * writes it back out. fileType, rangeTime and finishTime start at -1 and finishAction at 0,
 * matching the table defaults.
 */
package app.backup2;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件备份记录实体类
 */
public class BackupRecord {

    // 备份id
    private String backupId;
    // 备份记录id
    private String recordId;
    // 备份类型信息
    private String type;
    // 备份文件名字
    private String fileName;
    // 备份文件类型
    private int fileType = -1;
    // 备份文件大小
    private long size;
    // 备份文件时间戳指向
    private long rangeTime = -1;
    // 备份文件子目录
    private String subDir;
    // 备份文件父目录
    private String dir;
    // 备份文件上传到云端的父目录id
    private String pfid;
    // 云端记录id
    private String uploadRecordId;
    // 云端文件id
    private String fid;
    // 备份文件修改时间
    private long lastModified;
    // 备份文件md5
    private String fileMd5;
    // 备份文件sha1
    private String fileSha1;
    // 备份文件元信息
    private String metaInfo;
    // 备份错误码
    private int code;
    // 备份文件云端状态
    private int cloudStatus;
    // 备份状态信息
    private int status;
    // 备份状态
    private int backupStatus = 0;
    // 备份完成时的信息
    private String lastInfo;
    // 备份完成时间
    private long finishTime = -1;
    // 完成时的操作
    private int finishAction = 0 ;
    // 备份文件的额外信息
    private JSONObject extras;
    // 备份文件路径
    private String filePath;
    // 备份任务id
    private String taskId;
    // 用户操作
    private int userAction;

    /**
     * backupStatus and status are separate fields with separate setters; setting one leaves the
     * other unchanged.
     */
    public void setBackupStatus(int backupStatus) {
        this.backupStatus = backupStatus;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * Until set, fileType stays at -1, the same value the file-type column defaults to.
     */
    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setSubDir(String subDir) {
        this.subDir = subDir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public void setFinishAction(int finishAction) {
        this.finishAction = finishAction;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setMetaInfo(String metaInfo) {
        this.metaInfo = metaInfo;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setFileSha1(String fileSha1) {
        this.fileSha1 = fileSha1;
    }

    public void setCloudStatus(int cloudStatus) {
        this.cloudStatus = cloudStatus;
    }

    /**
     * Until set, finishTime stays at -1, matching the backup_finish_time default.
     */
    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public void setLastModified(long time) {
        lastModified = time;
    }

    public void setUploadRecordId(String rid) {
        this.uploadRecordId = rid;
    }

    /**
     * A null or empty string gives an empty object. If the JSON cannot be parsed, the exception is
     * swallowed and extras keeps whatever it held before, possibly null, which getExtras later
     * replaces with an empty object.
     */
    public void parseExtras(String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                extras = new JSONObject();
            } else {
                extras = new JSONObject(json);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Goes through getExtras so the object exists before the put. Any JSONException is ignored and
     * extras is left as it was.
     */
    public void putExtra(String key, String value) {
        try {
            getExtras().put(key, value);
        } catch (JSONException e) {
        }
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Until set, rangeTime stays at -1, the same value the range-time column defaults to.
     */
    public void setRangeTime(long range) {
        this.rangeTime = range;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * setBackupType and setType write the same field, as do setFileSize and setSize, so either
     * name can be used.
     */
    public void setBackupType(String type) {
        setType(type);
    }

    public void setFileSize(long size) {
        setSize(size);
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUserAction(int userAction) {
        this.userAction = userAction;
    }

    public void setLastInfo(String info) {
        this.lastInfo = info;
    }

    public void setPfid(String pfid) {
        this.pfid = pfid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getBackupStatus() {
        return backupStatus;
    }

    public String getBackupId() {
        return backupId;
    }

    public String getRecordId() {
        return recordId;
    }

    public int getFileType() {
        return fileType;
    }

    public String getSubDir() {
        return subDir;
    }

    public String getDir() {
        return dir;
    }

    public int getFinishAction() {
        return finishAction;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getFid() {
        return fid;
    }

    public String getMetaInfo() {
        return metaInfo;
    }

    public int getCode() {
        return code;
    }

    public String getFileSha1() {
        return fileSha1;
    }

    public int getCloudStatus() {
        return cloudStatus;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public long getLastModified() {
        return this.lastModified;
    }

    public String getUploadRecordId() {
        return uploadRecordId;
    }

    /**
     * A record whose extras were never created yields an empty string. One whose extras exist,
     * even empty, yields at least {}.
     */
    public String getExtrasString() {
        if (extras == null){
            return "";
        }else{
            return extras.toString();
        }
    }

    /**
     * optString returns an empty string for a missing key, so this never returns null; as a side
     * effect it creates the extras object.
     */
    public String getExtra(String key) {
        return this.getExtras().optString(key);
    }

    /**
     * Created on first use, so callers can put into the returned object directly and the change
     * stays on this record.
     */
    public JSONObject getExtras() {
        if (this.extras == null) {
            this.extras = new JSONObject();
        }
        return this.extras;
    }

    public String getFileName() {
        return fileName;
    }

    public long getRangeTime() {
        return rangeTime;
    }

    public String getType() {
        return type;
    }

    public long getSize() {
        return size;
    }

    /**
     * Reads the same field as getType, just as getFileSize reads size.
     */
    public String getBackupType() {
        return getType();
    }

    public long getFileSize() {
        return getSize();
    }

    public String getFilePath() {
        return filePath;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getUserAction() {
        return userAction;
    }

    public String getLastInfo() {
        return lastInfo;
    }

    public String getPfid() {
        return pfid;
    }

    /**
     * Returns the status field, not the separate backupStatus that getBackupStatus returns.
     */
    public int getStatus() {
        return status;
    }

}
