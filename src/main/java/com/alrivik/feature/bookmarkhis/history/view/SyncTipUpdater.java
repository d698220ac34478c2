/*
 * Runnable that refreshes the toolbar's sync texts. It sets the cloud-bar title as the tip, then
 * shows either a highlighted "not synced" message or the last sync time from SyncManager for its
 * page-view key. When uploadAfter is set, it finally dispatches HISTORY_SYNC_UPDATED.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.DateFormatUtil;
import com.alrivik.sync.SyncManager;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Date;

import message.EventDispatcher;
import message.MessageIds;

public final class SyncTipUpdater implements Runnable {

    public final HistoryToolBar toolBar;
    public final boolean uploadAfter;

    public SyncTipUpdater(HistoryToolBar toolBar, boolean uploadAfter) {
        this.toolBar = toolBar;
        this.uploadAfter = uploadAfter;
    }

    @Override
    public final void run() {
        String syncTip = ResourceUtil.getString(R.string.bookmark_cloudbar_title);
        HistoryToolBar toolBar = this.toolBar;
        toolBar.setSyncTipContent(syncTip);
        long lastSyncTime = SyncManager.getInstance().getLastSyncTimestamp("quark_pageview");
        // A zero or negative timestamp counts as never synced and gets the alert color.
        if (lastSyncTime <= 0L) {
            String msg = ResourceUtil.getString(R.string.text_history_cloudbar_not_sync);
            toolBar.setSyncTimeText(msg, true);
        } else {
            // The pattern gives year-month-day and hours:minutes, keeping a trailing space after
            // the minutes.
            String syncDate = DateFormatUtil.getFormatter("yyyy-MM-dd HH:mm ").format(new Date(lastSyncTime));
            toolBar.setSyncTimeText(syncDate, false);
        }
        if (this.uploadAfter) {
            EventDispatcher.getInstance().dispatch(MessageIds.HISTORY_SYNC_UPDATED);
        }
    }
}
