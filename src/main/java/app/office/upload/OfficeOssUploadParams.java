/*
 * Bundles an OfficeOssPoster, a float array, a key and a token into one holder whose public final
 * fields are set once by the constructor and then read directly.
 */
package app.office.upload;

import com.alrivik.office.oss.OfficeOssPoster;
import com.alrivik.office.oss.ProgressInputStream;

public final class OfficeOssUploadParams implements ProgressInputStream.ReadProgressListener {
    public final OfficeOssPoster imageConfig;
    public final float[] pixelValues;
    public final String uploadKey;
    public final String uploadToken;

    public OfficeOssUploadParams(OfficeOssPoster imageUploader, float[] coords, String key, String token) {
        this.imageConfig = imageUploader;
        this.pixelValues = coords;
        this.uploadKey = key;
        this.uploadToken = token;
    }
}
