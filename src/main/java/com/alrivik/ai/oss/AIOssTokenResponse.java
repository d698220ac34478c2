/*
 * Models the server's token reply. Its data object gives the bucket, object, endpoint, host, date,
 * content type, signature and extra OSS headers, which AuthorizationPoster turns into the upload
 * request.
 */
package com.alrivik.ai.oss;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public class AIOssTokenResponse {

    @JSONField(name = "code")
    public int code;
    @JSONField(name = "msg")
    public String msg;
    @JSONField(name = "data")
    public AIOssTokenData data;

    /**
     * These three fields are left out of serialization. entry and bizId are copied into progress
     * maps, and uploadFileInfo supplies the local file path and the value sent as Content-MD5.
     */
    @JSONField(serialize = false)
    public String entry;
    @JSONField(serialize = false)
    public String bizId;
    @JSONField(serialize = false)
    public OssUploadParams uploadFileInfo;

    @Keep
    public static class AIOssTokenData {
        @JSONField(name = "bucket")
        public String bucket;
        @JSONField(name = "object")
        public String object;
        @JSONField(name = "endpoint")
        public String endpoint;
        @JSONField(name = "host")
        public String host;
        @JSONField(name = "gmdate")
        public String gmdate;
        @JSONField(name = "content_type")
        public String content_type;
        @JSONField(name = "authorization")
        public String authorization;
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
