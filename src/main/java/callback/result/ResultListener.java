/*
 * Callback that receives an OSS upload result.
 */
package callback.result;

import app.oss.upload.OssUploadResult;

public interface ResultListener {
    void onResult(OssUploadResult result);
}
