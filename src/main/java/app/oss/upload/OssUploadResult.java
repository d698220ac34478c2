/*
 * Carries the outcome of one upload: where the object went, its file id and MD5, a failure flag
 * with its cause, and an optional payload attached after creation.
 */
package app.oss.upload;

import android.util.Log;

/**
 * 封装上传的结果数据
 */
public class OssUploadResult {

    private final String endpoint;
    private final String bucket;
    private final String objectKey;
    private String fileId;
    private String contentMd5;
    private boolean failed;
    private Throwable error;
    private Object payload;

    public OssUploadResult(String endpoint, String bucket, String objectKey, String fileId, String contentMd5) {
        this.endpoint = endpoint;
        this.bucket = bucket;
        this.objectKey = objectKey;
        this.fileId = fileId;
        this.contentMd5 = contentMd5;
    }

    /**
     * Builds a failed result whose endpoint, bucket, object key, file id and MD5 are all the empty
     * string, so callers check isSuccess before reading them.
     */
    public static OssUploadResult failure(Throwable error) {
        OssUploadResult result = new OssUploadResult("", "", "", "", "");
        result.failed = true;
        result.error = error;
        return result;
    }

    public String getContentMd5() {
        return contentMd5;
    }

    public Object getPayload() {
        return payload;
    }

    public String getFileId() {
        return fileId;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public boolean isSuccess() {
        return !failed;
    }

    /**
     * Sets the payload on this same instance and returns it, so the call can be chained after
     * construction.
     */
    public OssUploadResult withPayload(Object data) {
        this.payload = data;
        return this;
    }

    @Override
    public String toString() {
        // "error" shows the failed flag, not the cause; errorInfo shows the cause's stack trace,
        // which Android's Log renders as an empty string when no error was set.
        return "OfficeUploadResult{" +
                "endpoint='" + endpoint +
                "', bucket='" + bucket +
                "', object='" + objectKey +
                "', error='" + failed +
                "', errorInfo='" + Log.getStackTraceString(error) +
                "'}";
    }
}
