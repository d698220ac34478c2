/*
 * Binds a model name to a manager so each download result goes to MNNDownloadManager.reportState
 * for that name. Progress updates are ignored.
 */
package app.brivanix.download;

import com.alrivik.brivanix.MNN.download.manager.MNNDownloadManager;

public final class ModelNameRetryListener implements MNNDownloadManager.DownloadCallback {
    public final MNNDownloadManager manager;
    public final String modelName;

    public ModelNameRetryListener(MNNDownloadManager m, String modelName) {
        this.manager = m;
        this.modelName = modelName;
    }

    @Override
    public final void onResult(DownloadResult result) {
        MNNDownloadManager.reportState(this.manager, this.modelName, result);
    }

    @Override
    public void onProgress(int progress) {
        // 忽略进度回调
    }
}
