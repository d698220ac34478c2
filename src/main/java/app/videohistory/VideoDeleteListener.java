/*
 * Forwards a click on the single-entry delete dialog, opened from the context menu, to
 * VideoHistoryController.confirmRemoveItem, which deletes the entry only for the confirm button.
 */
package app.videohistory;

import com.alrivik.feature.bookmarkhis.history.video.VideoHistoryItem;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class VideoDeleteListener implements DialogClickListener {
    public final VideoHistoryController controller;
    public final VideoHistoryItem item;

    public VideoDeleteListener(VideoHistoryController controller, VideoHistoryItem item) {
        this.controller = controller;
        this.item = item;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 dialog, int buttonPosition, Object data) {
        // Returns false for every button, the same value confirmRemoveItem gives.
        VideoHistoryController.confirmRemoveItem(controller, item, dialog, buttonPosition, data);
        return false;
    }
}
