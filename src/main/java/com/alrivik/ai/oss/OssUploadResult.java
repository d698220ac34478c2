/*
 * Holds the endpoint, bucket and object key of one upload as read-only fields, plus a public slot
 * for the token response.
 */
package com.alrivik.ai.oss;

public class OssUploadResult {
    // 环境
    private final String endpoint;
    private final String bucket;
    //  文件名字
    private final String objectKey;


    /**
     * tokenResponse is not set by the constructor, so it stays null until a caller assigns it.
     */
    public AIOssTokenResponse tokenResponse;


    public OssUploadResult(String endpoint, String bucket, String objectKey) {
        this.endpoint = endpoint;
        this.bucket = bucket;
        this.objectKey = objectKey;
    }

    public String getBucket() {
        return bucket;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getObjectKey() {
        return objectKey;
    }

    @Override
    public String toString() {
        // The text labels the class as AIUploadResult and the object key as object.
        return "AIUploadResult{" +
                "endpoint='" + endpoint + '\'' +
                ", bucket='" + bucket + '\'' +
                ", object='" + objectKey + '\'' +
                '}';
    }
}
