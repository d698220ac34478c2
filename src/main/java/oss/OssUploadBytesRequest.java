/*
 * Describes uploading one object, either from a byte array or from a named file, with the
 * constructor used deciding which. The bucket, key and source are fixed at construction.
 */
package oss;

import com.alibaba.sdk.android.oss.model.OSSRequest;

public class OssUploadBytesRequest extends OSSRequest {

    private String bucket;

    private String objectKey;


    private String fileName;
    /** Callback interface of progress */
    private OssCallback progressCallback;
    private byte[] data;
    /**
     * Leaves fileName null, while the other constructor leaves data null, so a request carries one
     * of the two sources and the other getter returns null.
     */
    public OssUploadBytesRequest(String bucket, String objectKey, byte[] data) {
        this.bucket     = bucket;
        this.objectKey  = objectKey;
        this.data     = data;
        this.progressCallback        = null;
    }
    public OssUploadBytesRequest(String bucket, String objectKey, String fileName) {
        this.bucket     = bucket;
        this.objectKey  = objectKey;
        this.fileName     = fileName;
        this.progressCallback        = null;
    }
    public String getBucket() {
        return bucket;
    }



    public OssCallback getProgressCallback() {
        return progressCallback;
    }

    public String getObjectKey(){
        return objectKey;
    }

    public byte[] getData() {
        return data;
    }

    public String getFileName() {
        return fileName;
    }
}
