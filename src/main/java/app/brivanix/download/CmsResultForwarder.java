/*
 * Adapts a CMS callback to a download callback. Status code 1 becomes a zero-progress report, and
 * every other code hands the result straight to the wrapped listener.
 */
package app.brivanix.download;

import com.alrivik.services.cms.CmsUtils;
import com.alrivik.brivanix.MNN.download.manager.MNNDownloadManager;

public final class CmsResultForwarder implements CmsUtils.CmsCallback<DownloadResult> {
    public final MNNDownloadManager.DownloadCallback listener;

    public CmsResultForwarder(MNNDownloadManager.DownloadCallback downloadCallback) {
        this.listener = downloadCallback;
    }

    @Override
    public final void onResult(int statusCode, DownloadResult result) {
        MNNDownloadManager.DownloadCallback downloadCallback = this.listener;
        // Any status other than 1, failures included, reaches onResult with the result unchanged.
        if (statusCode == 1) {
            downloadCallback.onProgress(0);
        } else {
            downloadCallback.onResult(result);
        }
    }
}
