/*
 * Receives the outcome of a cloud save started by tapping a history row and turns it into row
 * state and navigation. A parsed result posts handleSaveResult, a failure posts a FAILURE status,
 * and notifyResult shows toasts or purchase pages for certain codes before posting ResetStatusTask
 * to clear LOADING. Every list change goes through the controller's HistoryView and is refreshed
 * from tasks posted to ThreadManager.
 */
package app.videohistory;

import cloud.prisavia.CloudFileInfo;
import cloud.prisavia.CloudPathInfo;
import cloud.prisavia.CloudQualityInfo;
import cloud.prisavia.PlayInfo2;

import com.bririlin.browser.R;
import com.alrivik.feature.bookmarkhis.history.video.VideoZenvaDexTask;
import com.alrivik.feature.bookmarkhis.history.video.VideoHistoryManager;
import com.alrivik.feature.bookmarkhis.history.video.VideoHistoryView;
import com.alrivik.feature.bookmarkhis.history.video.VideoStatus;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.history2.HistoryStats;
import app.util5.StringUtils2;
import video.model.VideoItem;

import java.util.List;
import java.util.Map;

class ZenvaDexCallback extends VideoZenvaDexTask {
    final VideoHistoryController controller;
    final VideoItem item;
    /**
     * The video URL sent in the save bundle, reused as the target of the purchase pages in
     * notifyResult.
     */
    final String url2;

    ZenvaDexCallback(VideoHistoryController controller, String entry, VideoItem video, String url, String pageType, VideoItem item) {
        super(entry, video);
        this.controller = controller;
        this.url2 = url;
        this.item = item;
    }

    /**
     * Posts ResetStatusTask for the item field, not for the superclass's video.
     */
    private void resetStatusLater(int i) {
        ThreadManager.post(2, new ResetStatusTask(this, item));
    }

    @Override
    protected void onTaskParsed(boolean z, long j, List<CloudFileInfo> list, String str, PlayInfo2 playInfo, CloudPathInfo cloudPathInfo, String str2, String str3, CloudQualityInfo cloudQualityInfo, int i, int i2) {
        // Of all the parsed values only playInfo is used, and handling runs in a posted task, not
        // on the calling thread.
        ThreadManager.post(2, () -> handleSaveResult(this, playInfo));
    }

    @Override
    protected void onFailure(String str, String str2) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                video.setStatus(VideoStatus.FAILURE);
                ((VideoHistoryView) VideoHistoryController.getHistoryView(controller)).refreshAdapter();
            }
        });
        // The failure stat is sent at once on the calling thread, while the status change waits
        // for the posted task.
        HistoryStats.reportSaveNetdriveFail(video.getName(), video.getSubtitle());
    }

    @Override
    protected void reportStats(Map<String, String> map) {

    }

    @Override
    protected void showDialog(String str, String str2, String str3, Runnable runnable) {

    }

    @Override
    protected void notifyResult(int i, String str) {
        // Codes -3 and 25005 show a toast, 32003 to 32006 open a purchase page for the video URL,
        // and any other nonzero code only resets. Each of these clears LOADING through
        // resetStatusLater, while 0 leaves the row untouched.
        if (i == -3) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_save_too_fast_fail), 2000);
            resetStatusLater(i);
        } else if (i == 25005) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_save_parse_fail), 2000);
            resetStatusLater(i);
        } else {
            String url = url2;
            if (i == 32006) {
                SaveToManager.openCollectPurchase(url, "kkvideo_history", "kkvideo_history", "normal");
                resetStatusLater(i);
            } else if (i == 32005) {
                SaveToManager.openDownloadPurchase(url, "kkvideo_history", "normal");
                resetStatusLater(i);
            } else if (i == 32003) {
                SaveToManager.openSpacePurchase(url, "kkvideo_history", "kkvideo_history", "normal");
                resetStatusLater(i);
            } else if (i == 32004) {
                SaveToManager.openBigFilePurchase(url, "kkvideo_history", "kkvideo_history", "normal");
                resetStatusLater(i);
            } else if (i != 0) {
                resetStatusLater(i);
            }
        }
    }

    /**
     * Clears LOADING first. If the stored token is non-blank and equals the returned one, the
     * cloud page opens with this play info. Otherwise the new token and visibility are stored, the
     * row is redrawn and the entry is persisted through ThreadManager.execute. For example, with a
     * blank stored token and a returned token t, the row keeps t, and a later result that also
     * returns t opens the page. Null play info refreshes the list and opens the plain save-to
     * page.
     */
    public static void handleSaveResult(ZenvaDexCallback callback, PlayInfo2 playInfo) {
        callback.video.setStatus(VideoStatus.DEFAULT);
        VideoHistoryController controller = callback.controller;
        if (playInfo != null) {
            if (!StringUtils2.isBlank(callback.video.getToken()) && StringUtils2.equalsNullSafe(callback.video.getToken(), playInfo.getToken())) {
                VideoHistoryController.saveToCloud(controller, playInfo);
            } else {
                callback.video.setToken(playInfo.getToken());
                callback.video.setVisible(playInfo.isVisible());
                ((VideoHistoryView) VideoHistoryController.getHistoryView(controller)).refreshAdapter();
                VideoHistoryManager manager = VideoHistoryManager.getInstance();
                ThreadManager.execute(() -> VideoHistoryManager.updateItem(manager, callback.video));
            }
        } else {
            ((VideoHistoryView) VideoHistoryController.getHistoryView(controller)).refreshAdapter();
            VideoHistoryController.saveToCloud(controller, null);
        }
    }
}
