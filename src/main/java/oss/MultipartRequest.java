package oss;

import com.alibaba.sdk.android.oss.model.OSSRequest;

import java.io.InputStream;
import java.util.Map;

/**
 * Bucket, key and progress callback come from the constructor, while metadata and inputStream are
 * set later.
 */
public class MultipartRequest extends OSSRequest {

    private String bucket;

    private Map<String, String> metadata;

    /** Callback interface of progress */
    private OssCallback progressCallback;

    private InputStream inputStream;

    private String objectKey;

    public MultipartRequest(String bucket, String objectKey, OssCallback progressCallback ){
        this.bucket                  = bucket;
        this.objectKey               = objectKey;
        this.progressCallback        = progressCallback;
    }

    public String getBucket() {
        return bucket;
    }


    public InputStream getInputStream() {
        return inputStream;
    }



    public OssCallback getProgressCallback() {
        return progressCallback;
    }

    public String getObjectKey(){
        return objectKey ;
    }
    public void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
    }

    /**
     * The stream is stored as given, and this class never reads or closes it.
     */
    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }
}
