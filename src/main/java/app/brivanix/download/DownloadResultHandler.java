/*
 * Post-processes a download result before handing it to the wrapped listener. When a download
 * failed with status 0, it asks the manager for a ready local copy of the same net. If one exists,
 * the result becomes a success. Every result gets a pre_result stat tag, and any status other than
 * 0, including the initial -1, is tagged dl_1.
 */
package app.brivanix.download;

import com.alrivik.brivanix.MNN.download.entry.DownloadData;
import com.alrivik.brivanix.MNN.download.manager.MNNDownloadManager;

public final class DownloadResultHandler implements MNNDownloadManager.DownloadCallback {
    public final MNNDownloadManager manager;
    public final DownloadData.ModelInfo modelInfo;
    public final MNNDownloadManager.DownloadCallback listener;

    public DownloadResultHandler(MNNDownloadManager manager, DownloadData.ModelInfo modelInfo, MNNDownloadManager.DownloadCallback listener) {
        this.manager = manager;
        this.modelInfo = modelInfo;
        this.listener = listener;
    }

    @Override
    public final void onResult(DownloadResult result) {
        MNNDownloadManager m = this.manager;
        DownloadData.ModelInfo modelInfo = this.modelInfo;
        MNNDownloadManager.DownloadCallback listener = this.listener;
        if (result.status == 0) {
            DownloadData.ModelInfo localInfo = m.getReadyModelInfo(modelInfo.net_name, false);
            // Example: a failed download with a cached copy leaves with status 1, pre_result
            // local_0 and a message naming the cached net.
            if (localInfo != null) {
                result.statParams.put("pre_result", "local_0");
                result.status = 1;
                result.withMessage("net %s download fail , use cache item ", localInfo.net_name);
            } else {
                result.statParams.put("pre_result", "dl_0_local_0");
            }
        } else {
            result.statParams.put("pre_result", "dl_1");
        }
        listener.onResult(result);
    }

    @Override
    public void onProgress(int progress) {
        // 忽略进度回调
    }
}
