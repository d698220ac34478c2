/*
 * Names only a bucket and object key, both fixed at construction, for a request that needs nothing
 * more. It is also the type that the OssProgressCallback taken by setCallback is parameterized
 * with.
 */
package oss;

import com.alibaba.sdk.android.oss.model.OSSRequest;

import oss.upload.OssProgressCallback;

public class OssSimpleRequest extends OSSRequest {
    private String bucket;
    private String objectKey;




    public OssSimpleRequest(String bucket, String objectKey) {
        this.bucket     = bucket;
        this.objectKey  = objectKey;
    }
    public String getBucket() {
        return bucket;
    }


    public String getObjectKey() {
        return objectKey;
    }


    public void setCallback(OssProgressCallback<OssSimpleRequest> callback){

    }

}
