package e7;

import com.alibaba.sdk.android.oss.model.OSSRequest;

import java.net.URI;

/**
 * Asks the object store to drop a multipart upload that was begun but not completed, together with
 * the parts already sent.
 */
public class AbortRequest extends OSSRequest {

    private final String bucket;
    private final String objectKey;
    private final String uploadId;
    /** The endpoint the upload went to; null means the client's own. */
    private URI endpoint;

    public AbortRequest(String bucket, String objectKey, String uploadId) {
        this.bucket = bucket;
        this.objectKey = objectKey;
        this.uploadId = uploadId;
    }

    public String getBucket() {
        return bucket;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getUploadId() {
        return uploadId;
    }

    public URI getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(URI endpoint) {
        this.endpoint = endpoint;
    }
}
