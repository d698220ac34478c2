/*
 * Bundles the fixed inputs of one upload: an uploader, a transform array, a content type and a
 * file key, all set once in the constructor as public final fields.
 */
package app.oss.upload;

import com.bririlin.publish.framework.upload.oss.OssHttpUploader;
import com.bririlin.publish.framework.upload.oss.ProgressInputStream;

public final class OssUploadParams implements ProgressInputStream.ReadProgressListener {

    @SuppressWarnings("unused")
    public final OssHttpUploader uploadTask;
    /**
     * The array is stored as passed, so its elements stay changeable by anyone holding it.
     */
    public final float[] transform;
    public final String contentType;
    public final String fileKey;

    public OssUploadParams(OssHttpUploader uploadTask, float[] transform, String contentType, String fileKey) {
        this.uploadTask = uploadTask;
        this.transform = transform;
        this.contentType = contentType;
        this.fileKey = fileKey;
    }

}
