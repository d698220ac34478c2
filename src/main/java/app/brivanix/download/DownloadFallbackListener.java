/*
 * Wraps a download callback and tags each result before forwarding it. Status 1 sets pre_result to
 * dl_1, and any other status sets dl_0_local_0. Progress updates are dropped.
 */
package app.brivanix.download;

import com.alrivik.brivanix.MNN.download.manager.MNNDownloadManager;

public final class DownloadFallbackListener implements MNNDownloadManager.DownloadCallback {
    public final MNNDownloadManager.DownloadCallback listener;

    public DownloadFallbackListener(MNNDownloadManager.DownloadCallback downloadCallback) {
        this.listener = downloadCallback;
    }

    @Override
    public final void onResult(DownloadResult result) {
        String preResult;
        if (result.status == 1) {
            preResult = "dl_1";
        } else {
            preResult = "dl_0_local_0";
        }
        // statParams must already be non-null here, because DownloadResult never creates the map
        // itself.
        result.statParams.put("pre_result", preResult);
        this.listener.onResult(result);
    }

    @Override
    public void onProgress(int progress) {
        // 忽略进度回调
    }
}
