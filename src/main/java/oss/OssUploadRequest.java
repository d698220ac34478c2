/*
 * Describes a file upload in parts: the target bucket and key, the source to read from, optional
 * metadata and local path, the part size, and the upload id the server assigns. The type parameter
 * lets a subclass get callbacks typed to itself through OssProgressCallback<T>. Every field except
 * progressCallback has a setter, so a request can be adjusted after construction.
 */
package oss;

import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.uc.framework.fileupdown.upload.UploadSource;

import java.util.Map;

import oss.upload.OssProgressCallback;

public class OssUploadRequest<T extends OssUploadRequest> extends OSSRequest {


    /**
     * 存放Object的Bucket的名字
     */
    protected String bucket;

    /**
     * OSS的对象的名字
     */
    protected String objectKey;

    /**
     * 自定义的元数据信息
     */
    protected Map<String, String> metadata;

    /**
     * local file path
     */
    protected String filePath;
    /**
     * 要上传的文件
     */
    protected UploadSource uploadSource;
    protected OssCallback progressCallback;
    /**
     * Part Size
     */
    protected long partSize = 1024 * 256;

    protected OssProgressCallback<T> callback;

    protected String uploadId;


    /**
     * 构造函数, 用来构造上传的请求值
     */
    public OssUploadRequest(String bucket, String objectKey, UploadSource  uploadSource) {
        this.bucket     = bucket;
        this.objectKey  = objectKey;
        this.uploadSource     = uploadSource;
        this.progressCallback        = null;
    }

    public String getBucket() {
        return bucket;
    }


    public Map<String, String> getMetadata() {
        return metadata;
    }

    public OssCallback getProgressCallback() {
        return progressCallback;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public long getPartSize() {
        return partSize;
    }

    public OssProgressCallback<T> getCallback() {
        return callback;
    }


    public UploadSource getUploadSource() {
        return uploadSource;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public void setPartSize(long partSize) {
        this.partSize = partSize;
    }

    public void setCallback(OssProgressCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * Writes the same field as setCallback and leaves progressCallback alone. getProgressCallback
     * therefore still returns the OssCallback field, which the constructor sets to null.
     */
    public void setProgressCallback(OssProgressCallback<T> callback) {
        setCallback(callback);
    }

    /** The multipart upload id the server gave this request once the upload began. */
    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }


    public void setUploadSource(UploadSource uploadSource) {
        this.uploadSource = uploadSource;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }



}
