/*
 * Defines the payload of an export response: task ids, a retry flag, a completion flag, a list of
 * strings, and timing data. Data refers to LogResVO, which in turn holds a list of HitOcrCache
 * entries. All three nested classes implement Serializable, so a Data can be serialized together
 * with everything it references, as long as the list objects stored in it are serializable too.
 * Some setters return this so calls can be chained, and the others return void.
 */
package com.alrivik.feature.study.shareexport.model;

import com.alrivik.feature.selsara.model.CommonResponse;

import java.io.Serializable;
import java.util.List;

public class CommonExportResponseData extends CommonResponse {

    /**
     * The task-id, retry and completion setters return this, so calls like new
     * Data().setTaskId(id).setRetry(false) can be chained. setLogResVO and setMultiData return
     * void and have to be called on their own.
     */
    public static class Data implements Serializable {
        private String taskId;

        private String picTaskId;

        private LogResVO logResVO;

        /**
         * The field is named isRetry, but its accessors are isRetry() and setRetry(boolean). It
         * defaults to false until it is set.
         */
        private boolean isRetry;

        /**
         * Defaults to false. Only setCompleted changes it.
         */
        private boolean completed;

        public LogResVO getLogResVO() {
            return logResVO;
        }

        public List<String> getMultiData() {
            return multiData;
        }

        public String getPicTaskId() {
            return picTaskId;
        }

        public String getTaskId() {
            return taskId;
        }

        public boolean isCompleted() {
            return completed;
        }

        public boolean isRetry() {
            return isRetry;
        }

        public Data setCompleted(boolean completed) {
            this.completed = completed;
            return this;
        }

        public void setLogResVO(LogResVO logResVO) {
            this.logResVO = logResVO;
        }

        public void setMultiData(List<String> multiData) {
            this.multiData = multiData;
        }

        public Data setPicTaskId(String picTaskId) {
            this.picTaskId = picTaskId;
            return this;
        }

        public Data setRetry(boolean retry) {
            isRetry = retry;
            return this;
        }

        public Data setTaskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        /**
         * Declared after the methods, which is legal in Java. It is reached through getMultiData
         * and setMultiData, and it is null until set.
         */
        private List<String> multiData;
    }

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * All three values are kept as raw strings, including the cache flag and the time. Nothing
     * here parses or checks them.
     */
    public static class HitOcrCache implements Serializable {
        private String hitOcrCache;
        private String reqUrl;
        private String useTime;

        public String getHitOcrCache() {
            return hitOcrCache;
        }

        public String getReqUrl() {
            return reqUrl;
        }

        public String getUseTime() {
            return useTime;
        }

        public void setHitOcrCache(String hitOcrCache) {
            this.hitOcrCache = hitOcrCache;
        }

        public void setReqUrl(String reqUrl) {
            this.reqUrl = reqUrl;
        }

        public void setUseTime(String useTime) {
            this.useTime = useTime;
        }
    }

    /**
     * Every timing value is a string, so callers have to parse it before doing any arithmetic.
     * hitOcrCaches is null until set.
     */
    public static class LogResVO implements Serializable {
        private String convertTime;
        private List<HitOcrCache> hitOcrCaches;
        private String ocrTime;
        private String totalTime;

        public String getConvertTime() {
            return convertTime;
        }

        public List<HitOcrCache> getHitOcrCaches() {
            return hitOcrCaches;
        }

        public String getOcrTime() {
            return ocrTime;
        }

        public String getTotalTime() {
            return totalTime;
        }

        public void setConvertTime(String convertTime) {
            this.convertTime = convertTime;
        }

        public void setHitOcrCaches(List<HitOcrCache> hitOcrCaches) {
            this.hitOcrCaches = hitOcrCaches;
        }

        public void setOcrTime(String ocrTime) {
            this.ocrTime = ocrTime;
        }

        public void setTotalTime(String totalTime) {
            this.totalTime = totalTime;
        }
    }
}
