/*
 * fastjson model of the oss_token reply. code, msg and data are bound by their JSONField names,
 * and @Keep stops shrinking from renaming or removing members. contentMd5 and filePath are set by
 * OssTokenRequester after parsing and read by OssUploadDispatcher.
 */
package com.bririlin.publish.framework.upload.oss;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * OSS 上传凭证返回结构。
 */
@Keep
public class QKOssTokenResponse {

    @JSONField(name = "code")
    public int code;

    @JSONField(name = "msg")
    public String msg;

    @JSONField(name = "data")
    public QKOssTokenData data;

    private String contentMd5;
    private String filePath;

    public String getContentMd5() {
        return this.contentMd5;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setContentMd5(String contentMd5) {
        this.contentMd5 = contentMd5;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * OSS 上传凭证数据。
     */
    @Keep
    public static class QKOssTokenData {

        /**
         * Together with bucket, forms the Host header bucket.endpoint in OssHttpUploader, and is
         * copied into OssUploadResult.
         */
        @JSONField(name = "endpoint")
        public String endpoint;

        @JSONField(name = "bucket")
        public String bucket;

        @JSONField(name = "object")
        public String object;

        /**
         * The base of the PUT URL, which is host + "/" + object.
         */
        @JSONField(name = "host")
        public String host;

        /**
         * Sent unchanged as the Date header of the upload.
         */
        @JSONField(name = "gmdate")
        public String gmdate;

        @JSONField(name = "authorization")
        public String authorization;

        /**
         * Extra headers added to the PUT request; the OkHttp path skips items with a null key or
         * value.
         */
        @JSONField(name = "oss_headers")
        public List<OssHeadersItem> ossHeaders;

        @JSONField(name = "content_type")
        public String contentType;

        /**
         * OSS 认证请求头扩展项。
         */
        @Keep
        public static class OssHeadersItem {

            @JSONField(name = "key")
            public String key;

            @JSONField(name = "value")
            public String value;
        }
    }
}
