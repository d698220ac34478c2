/*
 * Model for a task message payload mapped with fastjson, where each @JSONField name ties a field
 * to a JSON key. The top level holds one TaskMessageDTO per task category, seven in all. Each DTO
 * holds a list of failed entries, a list of successful entries and an update time, and every entry
 * carries a single data string. All classes implement Serializable, so the whole tree can be
 * passed around as one object.
 */
package com.alrivik.feature.clouddrive.message;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class TaskMessageModel implements Serializable {
    /**
     * A category key missing from the JSON leaves its field at the Java default of null, so
     * callers must check each category before reading its lists.
     */
    @JSONField(name = "backup")
    private TaskMessageDTO backup;
    @JSONField(name = "convertAndUnzip")
    private TaskMessageDTO convertAndUnzip;
    @JSONField(name = "download")
    private TaskMessageDTO download;
    @JSONField(name = "offline")
    private TaskMessageDTO offline;
    @JSONField(name = "shareSubscribe")
    private TaskMessageDTO shareSubscribe;
    @JSONField(name = "thirdTask")
    private TaskMessageDTO thirdTask;
    @JSONField(name = "upload")
    private TaskMessageDTO upload;

    public TaskMessageDTO getBackup() {
        return backup;
    }

    public TaskMessageDTO getConvertAndUnzip() {
        return convertAndUnzip;
    }

    public TaskMessageDTO getDownload() {
        return download;
    }

    public TaskMessageDTO getOffline() {
        return offline;
    }

    public TaskMessageDTO getShareSubscribe() {
        return shareSubscribe;
    }

    public TaskMessageDTO getThirdTask() {
        return thirdTask;
    }

    public TaskMessageDTO getUpload() {
        return upload;
    }

    public void setBackup(TaskMessageDTO backup) {
        this.backup = backup;
    }

    public void setConvertAndUnzip(TaskMessageDTO convertAndUnzip) {
        this.convertAndUnzip = convertAndUnzip;
    }

    public void setDownload(TaskMessageDTO download) {
        this.download = download;
    }

    public void setOffline(TaskMessageDTO offline) {
        this.offline = offline;
    }

    public void setShareSubscribe(TaskMessageDTO shareSubscribe) {
        this.shareSubscribe = shareSubscribe;
    }

    public void setThirdTask(TaskMessageDTO thirdTask) {
        this.thirdTask = thirdTask;
    }

    public void setUpload(TaskMessageDTO upload) {
        this.upload = upload;
    }

    /**
     * Results for one category. The fail and success lists stay null when their keys are absent.
     * updateTime is a primitive long, so a missing update_time reads as 0 rather than null.
     */
    public static class TaskMessageDTO implements Serializable{
        @JSONField(name = "fail")
        private List<FailDTO> fail;
        @JSONField(name = "success")
        private List<SuccessDTO> success;
        @JSONField(name = "update_time")
        private long updateTime;

        public List<FailDTO> getFail() {
            return fail;
        }

        public List<SuccessDTO> getSuccess() {
            return success;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setFail(List<FailDTO> fail) {
            this.fail = fail;
        }

        public void setSuccess(List<SuccessDTO> success) {
            this.success = success;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

      
    }
    /**
     * FailDTO and SuccessDTO have the same shape: one string under the key data. Only the list an
     * entry sits in tells a failure from a success.
     */
    public static class FailDTO implements Serializable{
        @JSONField(name = "data")
        private String data;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
    public static class SuccessDTO implements Serializable{
        @JSONField(name = "data")
        private String data;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
