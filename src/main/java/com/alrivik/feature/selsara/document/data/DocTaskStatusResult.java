/*
 * Response carrying a list of per-task status records, each with a task id, completion, failure
 * and retry flags, an estimated time, file details and source URLs. Setters on both levels return
 * this so they can be chained. Both toString methods build a short log line rather than a full
 * dump of every field.
 */
package com.alrivik.feature.selsara.document.data;

import androidx.annotation.NonNull;

import com.alrivik.feature.selsara.model.CommonResponse;

import java.io.Serializable;
import java.util.List;

public class DocTaskStatusResult extends CommonResponse {

    /**
     * One record per task; the list may be null or empty, and both cases are handled by toString.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public DocTaskStatusResult setData(List<Data> data) {
        this.data = data;
        return this;
    }

    @Override
    public String toString() {
        // Starts with the parent's text and a newline, then adds the list and a second newline
        // only when it has entries; a null or empty list yields just the parent part, so with
        // entries A and B the output is the parent text, a newline, "[A, B]" and a newline.
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString() + "\n");
        if (data != null && !data.isEmpty()) {
            sb.append(data.toString());
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Status of a single task; completed, failed and isRetry are independent flags, and nothing
     * here keeps them consistent with each other.
     */
    public static class Data implements Serializable {

        private boolean completed;

        private long inFileSize;

        private String fileName;

        private boolean failed;

        private boolean isRetry;

        private int estimatedTime;

        private int inFileCount;

        /**
         * Only the first entry of this list appears in toString.
         */
        private List<String> sourceUrl;

        private long createTime;

        private long nowTime;

        private String message;

        private String taskId;

        private boolean isSaveAssets;

        private boolean isSaveDocAssets;

        private String convertType;

        public String getConvertType() {
            return convertType;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getEstimatedTime() {
            return estimatedTime;
        }

        public String getFileName() {
            return fileName;
        }

        public int getInFileCount() {
            return inFileCount;
        }

        public long getInFileSize() {
            return inFileSize;
        }

        public String getMessage() {
            return message;
        }

        public long getNowTime() {
            return nowTime;
        }

        public List<String> getSourceUrl() {
            return sourceUrl;
        }

        public String getTaskId() {
            return taskId;
        }

        public boolean isCompleted() {
            return completed;
        }

        public boolean isFailed() {
            return failed;
        }

        public boolean isRetry() {
            return isRetry;
        }

        public boolean isSaveAssets() {
            return isSaveAssets;
        }

        public boolean isSaveDocAssets() {
            return isSaveDocAssets;
        }

        public Data setCompleted(boolean completed) {
            this.completed = completed;
            return this;
        }

        public Data setConvertType(String convertType) {
            this.convertType = convertType;
            return this;
        }

        public Data setCreateTime(long createTime) {
            this.createTime = createTime;
            return this;
        }

        public Data setEstimatedTime(int estimatedTime) {
            this.estimatedTime = estimatedTime;
            return this;
        }

        public Data setFailed(boolean failed) {
            this.failed = failed;
            return this;
        }

        public Data setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Data setInFileCount(int inFileCount) {
            this.inFileCount = inFileCount;
            return this;
        }

        public Data setInFileSize(long inFileSize) {
            this.inFileSize = inFileSize;
            return this;
        }

        public Data setMessage(String message) {
            this.message = message;
            return this;
        }

        public Data setNowTime(long nowTime) {
            this.nowTime = nowTime;
            return this;
        }

        /**
         * The field is isRetry, while its accessors are named setRetry and isRetry.
         */
        public Data setRetry(boolean retry) {
            isRetry = retry;
            return this;
        }

        public Data setSaveAssets(boolean saveAssets) {
            isSaveAssets = saveAssets;
            return this;
        }

        public Data setSaveDocAssets(boolean saveDocAssets) {
            isSaveDocAssets = saveDocAssets;
            return this;
        }

        public Data setSourceUrl(List<String> sourceUrl) {
            this.sourceUrl = sourceUrl;
            return this;
        }

        public Data setTaskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        @NonNull
        @Override
        public String toString() {
            // Prints only taskId, completed, failed, isRetry, estimatedTime, fileName and the
            // first source URL, leaving out the sizes, times, message, convertType and save flags.
            // A null or empty sourceUrl prints the text null, so both cases look the same, while
            // ["a", "b"] prints "sourceUrl = a".
            return "Data{" +
                    "taskId =" + taskId +
                    ",completed = " + completed +
                    ",failed=" + failed +
                    ",isRetry=" + isRetry +
                    ",estimatedTime = " + estimatedTime +
                    ",fileName = " + fileName +
                    ",sourceUrl = " + ((sourceUrl != null && !sourceUrl.isEmpty()) ? sourceUrl.get(0) : "null") +
                    '}';
        }
    }
}
