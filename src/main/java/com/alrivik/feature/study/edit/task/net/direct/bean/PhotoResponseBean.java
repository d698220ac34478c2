/*
 * Serializable beans for a photo response. The top-level object holds a boxed status code, a
 * message and a Data payload. Data carries image URLs, object storage names, a task id and status,
 * and a LogDataDTO of timing and product fields. A few getters substitute values so that callers
 * get fallbacks instead of nulls or empty strings.
 */
package com.alrivik.feature.study.edit.task.net.direct.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class PhotoResponseBean implements Serializable {
    /**
     * Boxed, so it is null when no code was set. Unboxing it without a check throws
     * NullPointerException.
     */
    private Integer code;
    private Data data;
    private String msg;

    public Integer getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Every nested class is Serializable too, so the whole response can be serialized as one
     * graph.
     */
    public static class Data implements Serializable{
        /**
         * Serializing a Data instance throws NotSerializableException if this holds an object that
         * is not Serializable.
         */
        private Object extJson;
        private String fid;
        private LogDataDTO logData;
        private String queryImgUrl;
        private List<String> queryImgUrlList;
        private String retImgBucketName;
        private String retImgObjectName;
        private String retImgUrl;
        private String retOriginImgUrl;
        /**
         * fid, taskId and taskStatus have no setters in this class.
         */
        private String taskId;
        /**
         * A primitive, so it reads 0 when never assigned.
         */
        private int taskStatus;

        public Object getExtJson() {
            return extJson;
        }

        /**
         * A null or empty fid comes back as "", so callers never receive null from this getter.
         */
        public String getFid() {
            return TextUtils.isEmpty(fid) ? "" : fid;
        }

        public LogDataDTO getLogData() {
            return logData;
        }

        /**
         * Falls back to queryImgUrl only when retOriginImgUrl is null or empty. For example,
         * retOriginImgUrl "" with queryImgUrl "q" returns "q", while retOriginImgUrl "o" returns
         * "o" whatever queryImgUrl holds. The result can still be null.
         */
        public String getQueryImgUrl() {
            //强制使用原图
            if(!TextUtils.isEmpty(this.retOriginImgUrl)) {
                return this.retOriginImgUrl;
            }

            return queryImgUrl;
        }

        public List<String> getQueryImgUrlList() {
            return queryImgUrlList;
        }

        public String getRetImgBucketName() {
            return retImgBucketName;
        }

        public String getRetImgObjectName() {
            return retImgObjectName;
        }

        public String getRetImgUrl() {
            return retImgUrl;
        }

        /**
         * Returns the raw field with no fallback, unlike getQueryImgUrl.
         */
        public String getRetOriginImgUrl() {
            return retOriginImgUrl;
        }

        /**
         * Same rule as getFid: null or empty becomes "".
         */
        public String getTaskId() {
            return TextUtils.isEmpty(taskId) ? "" : taskId;
        }

        public int getTaskStatus() {
            return taskStatus;
        }

        public void setExtJson(Object extJson) {
            this.extJson = extJson;
        }

        public void setLogData(LogDataDTO logData) {
            this.logData = logData;
        }

        public void setQueryImgUrl(String queryImgUrl) {
            this.queryImgUrl = queryImgUrl;
        }

        public void setQueryImgUrlList(List<String> queryImgUrlList) {
            this.queryImgUrlList = queryImgUrlList;
        }

        public void setRetImgBucketName(String retImgBucketName) {
            this.retImgBucketName = retImgBucketName;
        }

        public void setRetImgObjectName(String retImgObjectName) {
            this.retImgObjectName = retImgObjectName;
        }

        public void setRetImgUrl(String retImgUrl) {
            this.retImgUrl = retImgUrl;
        }

        public void setRetOriginImgUrl(String retOriginImgUrl) {
            this.retOriginImgUrl = retOriginImgUrl;
        }

        /**
         * All timing fields are boxed Longs, so each reads null when it was never set.
         */
        public static class LogDataDTO implements Serializable {
            private String chid;
            private Long downFileTime;
            private String product;
            private Long reqStartTime;
            private Long reqTime;
            private String resultType;
            private Long totalTime;
            private Long uploadFileTime;
            private Long uploadRetFileTime;

            public String getChid() {
                return chid;
            }

            public Long getDownFileTime() {
                return downFileTime;
            }

            public String getProduct() {
                return product;
            }

            public Long getReqStartTime() {
                return reqStartTime;
            }

            public Long getReqTime() {
                return reqTime;
            }

            public String getResultType() {
                return resultType;
            }

            public Long getTotalTime() {
                return totalTime;
            }

            public Long getUploadFileTime() {
                return uploadFileTime;
            }

            public Long getUploadRetFileTime() {
                return uploadRetFileTime;
            }

            public void setChid(String chid) {
                this.chid = chid;
            }

            public void setDownFileTime(Long downFileTime) {
                this.downFileTime = downFileTime;
            }

            public void setProduct(String product) {
                this.product = product;
            }

            public void setReqStartTime(Long reqStartTime) {
                this.reqStartTime = reqStartTime;
            }

            public void setReqTime(Long reqTime) {
                this.reqTime = reqTime;
            }

            public void setResultType(String resultType) {
                this.resultType = resultType;
            }

            public void setTotalTime(Long totalTime) {
                this.totalTime = totalTime;
            }

            public void setUploadFileTime(Long uploadFileTime) {
                this.uploadFileTime = uploadFileTime;
            }

            public void setUploadRetFileTime(Long uploadRetFileTime) {
                this.uploadRetFileTime = uploadRetFileTime;
            }
        }
    }
}
