/*
 * Models the server reply to a conversion request. It adds a data payload to CommonResponse, whose
 * getCode and getMsg supply the error details when data is null. The nested Data class keeps every
 * field as a String, counts and times included. In the shown code only getTaskId is read.
 */
package com.alrivik.feature.selsara.docconversion;

import com.alrivik.feature.selsara.model.CommonResponse;

import java.io.Serializable;

public class DocConversionResult extends CommonResponse {

    /**
     * A null value here is what makes requestConversion treat the reply as a failure.
     */
    private Data data;

    public Data getData() {
        return this.data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Serializable payload of the reply. Its setters return the instance so they can be chained.
     */
    public static class Data implements Serializable {
        private String completed;
        private String estimatedTime;
        private String extJson;
        private String failed;
        private String fileSize;
        private String isRetry;
        private String logResVO;
        private String picTaskId;
        /**
         * Server identifier of the started conversion. requestConversion copies it into
         * ConvertResult.taskId.
         */
        private String taskId;

        public String getCompleted() {
            return this.completed;
        }

        public String getEstimatedTime() {
            return this.estimatedTime;
        }

        public String getExtJson() {
            return this.extJson;
        }

        public String getFailed() {
            return this.failed;
        }

        public String getFileSize() {
            return this.fileSize;
        }

        public String getIsRetry() {
            return this.isRetry;
        }

        public String getLogResVO() {
            return this.logResVO;
        }

        public String getPicTaskId() {
            return this.picTaskId;
        }

        public String getTaskId() {
            return this.taskId;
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

        /**
         * Unlike the other setters this one returns void, so it cannot be chained.
         */
        public void setIsRetry(String isRetry) {
            this.isRetry = isRetry;
        }

        public Data setLogResVO(String logResVO) {
            this.logResVO = logResVO;
            return this;
        }

        public Data setPicTaskId(String picTaskId) {
            this.picTaskId = picTaskId;
            return this;
        }

        public Data setTaskId(String taskId) {
            this.taskId = taskId;
            return this;
        }
    }
}
