/*
 * Translates CMS status codes into ModelInfoCallback calls. Code 0 reports full progress, then
 * success with the result's model info. Codes 2 or 3 report full progress, then failure. Code 1
 * reports zero progress.
 */
package app.brivanix.download;

import com.alrivik.services.cms.CmsUtils;
import com.alrivik.brivanix.MNN.download.manager.MNNDownloadManager;

public final class PelreToCallback implements CmsUtils.CmsCallback<DownloadResult> {
    public final MNNDownloadManager manager;
    public final MNNDownloadManager.ModelInfoCallback callback;

    public PelreToCallback(MNNDownloadManager m, MNNDownloadManager.ModelInfoCallback callback) {
        this.manager = m;
        this.callback = callback;
    }

    @Override
    public final void onResult(int statusCode, DownloadResult result) {
        MNNDownloadManager.ModelInfoCallback callback = this.callback;
        if (statusCode == 0) {
            callback.onProgress(100);
            callback.onSuccess(result.modelInfo);
        } else {
            // Any other code triggers no callback at all, so the caller is never told.
            if (statusCode == 3 || statusCode == 2) {
                callback.onProgress(100);
                callback.onFail();
            } else if (statusCode == 1) {
                callback.onProgress(0);
            }
        }
    }
}
