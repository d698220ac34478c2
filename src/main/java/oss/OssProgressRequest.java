/*
 * Names a bucket and object key together with a progress callback. All three are fixed by the
 * constructor, since the class has no setters, and the callback is null if the caller passes null.
 */
package oss;

import com.alibaba.sdk.android.oss.model.OSSRequest;

public class OssProgressRequest extends OSSRequest {

    private String bucket;

    private String objectKey;

    private OssCallback progressCallback;

    public OssProgressRequest(String bucket, String objectKey, OssCallback ossCallback ){
        this.bucket                  = bucket;
        this.objectKey               = objectKey;
        this.progressCallback        = ossCallback;
    }

    public String getBucket() {
        return bucket;
    }



    public OssCallback getProgressCallback() {
        return progressCallback;
    }

    public String getObjectKey(){
        return objectKey ;
    }
}
