/*
 * Describes uploading one part of a multipart upload. The bucket, key and upload id tie it to that
 * upload, and partNumber gives its place. The bytes are not passed to the constructor, so getData
 * returns null until setData is called. A callback URL can be added with its setter.
 */
package oss;

import com.alibaba.sdk.android.oss.model.OSSRequest;

public class OssUploadPartBytesRequest extends OSSRequest {

    private String bucket;

    private String objectKey;

    /**
     * Recalling Address
     */
    private String callbackUrl;

    private byte[] data;
    private String uploadId;
    private int partNumber;
    public OssUploadPartBytesRequest(String bucket, String objectKey, String uploadId, int partNumber) {
        this.bucket     = bucket;
        this.objectKey  = objectKey;
        this.uploadId   = uploadId;
        this.partNumber = partNumber;
    }

    public String getBucket() {
        return bucket;
    }


    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getObjectKey(){
        return objectKey ;
    }


    public byte[] getData() {
        return data;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
