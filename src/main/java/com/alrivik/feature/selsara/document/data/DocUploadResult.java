/*
 * Response for an upload whose nested Data stores every value as a String, including ones that
 * read as flags, counts or sizes such as completed, failed, retry, fileSize and estimatedTime.
 * Callers must parse these themselves, unlike the typed fields of DocTaskStatusResult.Data.
 */
package com.alrivik.feature.selsara.document.data;

import com.alrivik.feature.selsara.model.CommonResponse;

import java.io.Serializable;

public class DocUploadResult extends CommonResponse {

    /**
     * May be null when the response carries no payload; getData returns it as is.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Unlike the nested setters, this returns void and cannot be chained.
     */
    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Every setter returns this for chaining, and each getter hands back the stored string without
     * parsing or defaults.
     */
    public static class Data implements Serializable {

        /**
         * Stored as text, so a check for completion has to compare or parse the string rather than
         * read a boolean.
         */
        private String completed;

        private String estimatedTime;

        private String extJson;

        private String failed;

        private String fileSize;

        private String logResVO;

        /**
         * Like extJson and logResVO, this is a raw string that is held here and never interpreted.
         */
        private String multiData;

        private String picTaskId;

        private String retry;

        private String taskId;

        public String getCompleted() {
            return completed;
        }

        public String getEstimatedTime() {
            return estimatedTime;
        }

        public String getExtJson() {
            return extJson;
        }

        public String getFailed() {
            return failed;
        }

        public String getFileSize() {
            return fileSize;
        }

        public String getLogResVO() {
            return logResVO;
        }

        public String getMultiData() {
            return multiData;
        }

        public String getPicTaskId() {
            return picTaskId;
        }

        public String getRetry() {
            return retry;
        }

        public String getTaskId() {
            return taskId;
        }

        public Data setCompleted(String completed) {
            this.completed = completed;
            return this;
        }

        public Data setEstimatedTime(String estimatedTime) {
            this.estimatedTime = estimatedTime;
            return this;
        }

        public Data setExtJson(String extJson) {
            this.extJson = extJson;
            return this;
        }

        public Data setFailed(String failed) {
            this.failed = failed;
            return this;
        }

        public Data setFileSize(String fileSize) {
            this.fileSize = fileSize;
            return this;
        }

        public Data setLogResVO(String logResVO) {
            this.logResVO = logResVO;
            return this;
        }

        public Data setMultiData(String multiData) {
            this.multiData = multiData;
            return this;
        }

        public Data setPicTaskId(String picTaskId) {
            this.picTaskId = picTaskId;
            return this;
        }

        public Data setRetry(String retry) {
            this.retry = retry;
            return this;
        }

        public Data setTaskId(String taskId) {
            this.taskId = taskId;
            return this;
        }
    }

}
