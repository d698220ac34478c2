/*
 * Loads the same history selection as the refresh task, top items first and then others not
 * already listed, up to 20 in total. It posts the list, the top count and the callback to
 * PermissionRequest2.refreshWithHistory on thread 2.
 */
package com.alrivik.feature.searchpage.inputhistory;

import com.ucweb.common.util.thread.ThreadManager;

import app.history.HistoryItem;
import history.InputHistoryManager1;

import java.util.ArrayList;

public final class LoadHistoryTask implements Runnable {
    public final PermissionRequest2 presenter;
    public final PermissionRequest2.PermissionRequestBuilder callback;

    public LoadHistoryTask(PermissionRequest2 presenter, PermissionRequest2.PermissionRequestBuilder callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public final void run() {
        PermissionRequest2 presenter = this.presenter;
        PermissionRequest2.PermissionRequestBuilder callback = this.callback;

        ArrayList<HistoryItem> items = InputHistoryManager1.getInstance().getTopHistory();
        // Taken before the fill, so it counts only the top items and tells the receiver where they
        // end.
        int baseSize = items.size();
        // The filter reads items while the query runs; addAll appends only after queryHistory
        // returns.
        items.addAll(InputHistoryManager1.getInstance().queryHistory(new ListExclusionFilter(items), 20 - items.size()));
        ThreadManager.post(2, () -> PermissionRequest2.refreshWithHistory(presenter, items, baseSize, callback));
    }
}
