/*
 * Serializable data carrier for one cloud drive push message. It exposes public fields together
 * with getters and setters over them. The nested BatchSaveAs holds the sub-task counts and
 * per-sub-task details of a batch save. The convert presenter reads status, errorCode, taskId,
 * taskTitle, convertType, category and fid from it.
 */
package com.alrivik.feature.clouddrive.push;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class CloudDriveRMBMessageData implements Serializable {

    public String taskId;
    public int taskType;
    public String title;
    public String utdid;
    public String fileName;
    public String fid;
    /**
     * The convert presenter treats 2 as success and any other value as failure.
     */
    public int status;
    /**
     * Reported as failed_code, in string form, on the failure toast and its click.
     */
    public int errorCode;
    public long time;
    public String pwdID;
    public JSONObject extra;
    /**
     * A non-zero value makes the PDF2IMG result open with cur_fid set to fid.
     */
    public int category;
    public String pdirFid;
    /**
     * Compared exactly with "PDF2IMG" and "OFFICE2PDF" to choose how a converted result opens.
     */
    public String convertType;
    public String eventType;
    /**
     * Placed in front of the success or failure text of the conversion toast.
     */
    public String taskTitle;
    public boolean isPlayable;
    public boolean needDownload;
    public boolean needUploadHls;
    public String rightSource;
    public boolean isPrivate;
    public int nameSpace;
    public String landingPage;
    public String urlBasedMd5Id;
    public String entry;
    public int parseMode;

    public String originJson;

    /**
     * Stays null unless it is set directly, because no setter for it is shown here.
     */
    public BatchSaveAs mBatchSaveAs;

    public String getTaskId() {
        return taskId;
    }

    public int getTaskType() {
        return taskType;
    }

    public long getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getFid() {
        return fid;
    }

    public int getCategory() {
        return category;
    }

    public String getConvertType() {
        return convertType;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    /**
     * Returns landingPage, despite the getter's name.
     */
    public String getLoadingPage() {
        return landingPage;
    }

    public BatchSaveAs getBatchSaveAs() {
        return mBatchSaveAs;
    }

    public String getUrlBasedMd5Id() {
        return urlBasedMd5Id;
    }

    public boolean isNeedDownload() {
        return needDownload;
    }

    public boolean isPlayable() {
        return isPlayable;
    }

    public boolean isNeedUploadHls() {
        return needUploadHls;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public String getOriginJson() {
        return originJson;
    }

    public int getParseMode() {
        return parseMode;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setConvertType(String convertType) {
        this.convertType = convertType;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    /**
     * Writes the landingPage field.
     */
    public void setLoadingPage(String landingPage) {
        this.landingPage = landingPage;
    }

    public void setUrlBasedMd5Id(String urlBasedMd5Id) {
        this.urlBasedMd5Id = urlBasedMd5Id;
    }

    public void setNeedDownload(boolean needDownload) {
        this.needDownload = needDownload;
    }

    /**
     * Writes the isPlayable field, which is read by isPlayable().
     */
    public void setPlayable(boolean playable) {
        isPlayable = playable;
    }

    public void setNeedUploadHls(boolean needUploadHls) {
        this.needUploadHls = needUploadHls;
    }

    /**
     * Writes the isPrivate field, which is read by isPrivate().
     */
    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public void setOriginJson(String originJson) {
        this.originJson = originJson;
    }

    public void setParseMode(int parseMode) {
        this.parseMode = parseMode;
    }

    /**
     * Counts for a batch save, plus the destination folder fid in toPdrFid. The counts are stored
     * as given, and nothing here checks that the success and failure counts add up to the total.
     */
    public static class BatchSaveAs implements Serializable {

        private String toPdrFid;

        private int subTaskTotalCnt; //子任务总数

        private int subTaskSuccCnt; //成功总数

        private int subTaskFailCnt; //失败总数

        /**
         * setList stores the caller's list reference, and getList returns that same reference.
         */
        private List<SubTaskDetail> mList;

        public String getToPdrFid() {
            return toPdrFid;
        }

        public int getSubTaskTotalCnt() {
            return subTaskTotalCnt;
        }

        public int getSubTaskSuccCnt() {
            return subTaskSuccCnt;
        }

        public int getSubTaskFailCnt() {
            return subTaskFailCnt;
        }

        public void setList(List<SubTaskDetail> list) {
            this.mList = list;
        }

        public List<SubTaskDetail> getList() {
            return mList;
        }

        public void setToPdrFid(String toPdrFid) {
            this.toPdrFid = toPdrFid;
        }

        public void setSubTaskTotalCnt(int subTaskTotalCnt) {
            this.subTaskTotalCnt = subTaskTotalCnt;
        }

        public void setSubTaskSuccCnt(int subTaskSuccCnt) {
            this.subTaskSuccCnt = subTaskSuccCnt;
        }

        public void setSubTaskFailCnt(int subTaskFailCnt) {
            this.subTaskFailCnt = subTaskFailCnt;
        }

    }

    /**
     * The result of one sub-task inside a batch save. It holds its task id, a code and its save
     * status.
     */
    public static class SubTaskDetail implements Serializable {

        private String taskId;

        private int code;

        private int status; //转存状态

        public String getTaskId() {
            return taskId;
        }

        public int getCode() {
            return code;
        }

        public int getStatus() {
            return status;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
