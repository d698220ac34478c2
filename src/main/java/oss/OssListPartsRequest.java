/*
 * Names an ongoing multipart upload whose uploaded parts are to be listed, by bucket, object key
 * and upload id, with an optional cap on how many to return.
 */
package oss;

import com.alibaba.sdk.android.oss.model.OSSRequest;

public class OssListPartsRequest extends OSSRequest {

    private String bucket;

    private String objectKey;

    /** The max number of parts to retrieve */
    private Integer maxKeys;

    private String uploadId;

    public OssListPartsRequest(String bucket, String objectKey, String uploadId) {
        this.bucket     = bucket;
        this.objectKey  = objectKey;
        this.uploadId   = uploadId;
    }

    public String getBucket() {
        return bucket;
    }


    public String getObjectKey(){
        return objectKey;
    }


    public Integer getMaxKeys() {
        return maxKeys;
    }

    public String getUploadId() {
        return uploadId;
    }

    /**
     * Boxed, so null, the value until this is called, means no cap was given.
     */
    public void setMaxKeys(Integer maxKeys) {
        this.maxKeys = maxKeys;
    }

}
