/*
 * Handles the two outcomes of the history-sync guide dialog for one tier. cancel suppresses the
 * tip bubble and reports a close, and onOpen enables history sync on the owning singleton and
 * reports a click; both reports carry the tier index.
 */
package bookmark;

import app.history2.HistoryStats;

import cloudsync.dialog.CloudSyncDialog;

import com.alrivik.feature.bookmarkhis.history.model.HistoryLoginBannerConfig;

class SyncConfirmCallback implements CloudSyncDialog.CloudSyncCallback {
    final BookmarkHistorySync owner;
    final int index;

    @Override
    public void cancel() {
        HistoryLoginBannerConfig.getInstance().suppressBubble();
        HistoryStats.reportGuideDialogClose(this.index);
    }

    @Override
    public void onOpen() {
        this.owner.enableHistorySync();
        HistoryStats.reportGuideDialogSyncClick(this.index);
    }

    SyncConfirmCallback(BookmarkHistorySync historySync, int i) {
        this.owner = historySync;
        this.index = i;
    }
}
