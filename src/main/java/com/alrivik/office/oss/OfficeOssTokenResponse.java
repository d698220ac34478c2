/*
 * Models the upload-token service reply for fastjson: a code, a message and a data block whose
 * fields OfficeOssPoster uses to build the PUT request. OssTokenSource treats code 0 with non-null
 * data as success. contentMd5 and filePath have no JSONField names; OssTokenSource sets them after
 * parsing, so the response also carries the file's MD5 and local path to the upload step.
 */
package com.alrivik.office.oss;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public class OfficeOssTokenResponse {
    @JSONField(name = "code")
    public int code;
    @JSONField(name = "msg")
    public String msg;
    @JSONField(name = "data")
    public OfficeOssTokenData data;
    private String contentMd5;
    private String filePath;

    public String getContentMd5() {
        return contentMd5;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setContentMd5(String contentMd5) {
        this.contentMd5 = contentMd5;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * host and object form the upload URL, bucket and endpoint form the Host header, and gmdate
     * and authorization become the Date and Authorization headers.
     */
    @Keep
    public static class OfficeOssTokenData {

        @JSONField(name = "authorization")
        public String authorization;
        @JSONField(name = "bucket")
        public String bucket;
        @JSONField(name = "content_type")
        public String contentType;
        @JSONField(name = "endpoint")
        public String endpoint;
        @JSONField(name = "gmdate")
        public String gmdate;
        @JSONField(name = "host")
        public String host;
        @JSONField(name = "object")
        public String object;

        /**
         * Optional; when the list is non-null, OfficeOssPoster adds each pair as an extra request
         * header.
         */
        @JSONField(name = "oss_headers")
        public List<OssHeadersItem> ossHeaders;

        @Keep
        public static class OssHeadersItem {
            @JSONField(name = "key")
            public String key;
            @JSONField(name = "value")
            public String value;
        }
    }
}
