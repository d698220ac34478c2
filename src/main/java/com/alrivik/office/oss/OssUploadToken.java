/*
 * Holds the endpoint, bucket, object key and expiry time for one upload.
 */
package com.alrivik.office.oss;

public class OssUploadToken {
    String endpoint;
    String bucket;
    String objectKey;
    long expireTime;
}
