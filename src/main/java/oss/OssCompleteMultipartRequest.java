/*
 * Carries what finishing a multipart upload needs: the bucket, the object key, the upload id the
 * parts belong to, and the list of uploaded parts with their numbers and ETags. Headers and a
 * callback can be attached later through setters.
 */
package oss;

import com.alibaba.sdk.android.oss.model.OSSRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OssCompleteMultipartRequest extends OSSRequest {

    // completedParts
    private List<SinglePartResult> parts = new ArrayList();



    /** The HTTP headers */
    private Map<String, String> headers;

    /** Callback interface of progress */
    private OssCallback callback;

    private String bucket;
    private String objectKey;


    private String uploadId;

    public OssCompleteMultipartRequest(String bucket, String objectKey, String uploadId,List<SinglePartResult> parts){
        this.bucket     = bucket;
        this.objectKey  = objectKey;
        this.uploadId = uploadId;
        // Stores the caller's list itself, so later changes to that list show up in getParts.
        this.parts = parts;
    }
    public String getBucket(){
        return bucket;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public OssCallback getProgressCallback() {
        return callback;
    }


    public String getObjectKey(){
        return objectKey;
    }

    /**
     * Returns null, so callers must handle a null map.
     */
    public Map<String, String> getRequestParams() {
        return null;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setCallback(OssCallback callback) {
        this.callback = callback;
    }

    public List<SinglePartResult> getParts() {
        return parts;
    }

    public String getUploadId() {
        return uploadId;
    }
}
