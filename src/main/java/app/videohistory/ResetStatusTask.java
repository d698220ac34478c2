/*
 * Resets a history entry's status to DEFAULT and redraws the list; ZenvaDexCallback posts it
 * through ThreadManager so that an entry stuck in LOADING returns to normal.
 */
package app.videohistory;

import com.alrivik.feature.bookmarkhis.history.video.VideoHistoryView;
import com.alrivik.feature.bookmarkhis.history.video.VideoStatus;

import video.model.VideoItem;

public final class ResetStatusTask implements Runnable {
    public final ZenvaDexCallback callback;
    public final VideoItem item;

    public ResetStatusTask(ZenvaDexCallback callback, VideoItem item) {
        this.callback = callback;
        this.item = item;
    }

    @Override
    public final void run() {
        ZenvaDexCallback callback = this.callback;
        // The status is set before refreshAdapter so the redrawn row already shows DEFAULT.
        this.item.setStatus(VideoStatus.DEFAULT);
        ((VideoHistoryView) VideoHistoryController.getHistoryView(callback.controller)).refreshAdapter();
    }
}
