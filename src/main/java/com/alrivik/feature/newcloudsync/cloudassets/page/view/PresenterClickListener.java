/*
 * Forwards a click on the bookmark sync item to the page presenter's onBookmarkSyncClick; no stat
 * event is logged here.
 */
package com.alrivik.feature.newcloudsync.cloudassets.page.view;

import android.view.View;

public final class PresenterClickListener implements View.OnClickListener {
    public final CloudSyncSettingPageWindow.BookmarkSyncItem item;

    public PresenterClickListener(CloudSyncSettingPageWindow.BookmarkSyncItem bookmarkSyncItem) {
        this.item = bookmarkSyncItem;
    }

    @Override
    public final void onClick(View view) {
        CloudSyncSettingPageWindow.BookmarkSyncItem bookmarkSyncItem = this.item;
        // Looked up at click time, not stored.
        CloudSyncSettingPageWindow.getPresenter(bookmarkSyncItem.window).onBookmarkSyncClick();
    }
}
