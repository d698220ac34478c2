package com.alrivik.feature.bookmarkhis.history.view;

import android.view.View;
import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

/**
 * Receives whether the history item's url is bookmarked and opens the item's more menu at the
 * anchor on the UI thread.
 */
public final class SyncFlagCallback implements ValueCallback<Boolean> {
    private final HistoryItemActionHandler handler;
    private final View anchorView;

    public SyncFlagCallback(HistoryItemActionHandler handler, View anchorView) {
        this.handler = handler;
        this.anchorView = anchorView;
    }

    @Override
    public void onReceiveValue(Boolean bookmarked) {
        final boolean value = bookmarked != null && bookmarked;
        ThreadManager.post(2, () -> HistoryItemActionHandler.showMoreDialog(handler, value, anchorView));
    }
}
