/*
 * Carries a single public enabled flag, taken from the constructor's first argument when the
 * result is built.
 */
package app.clouddrive.compress;

import com.alrivik.feature.clouddrive.upload.compress.CloudDriveVideoCompressTask;

public class CompressResult {
    public boolean enabled;

    public CompressResult(boolean enabled, CloudDriveVideoCompressTask cloudDriveVideoCompressTask) {
        this.enabled = enabled;
    }
}
