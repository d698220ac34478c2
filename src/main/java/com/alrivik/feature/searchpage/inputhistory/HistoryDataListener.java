/*
 * Listens for history count changes from InputHistoryManager1, logs the new count, and asks the
 * PermissionRequest2 presenter to refresh. It passes a PresenterRefreshCallback bound to that same
 * presenter.
 */
package com.alrivik.feature.searchpage.inputhistory;

import history.InputHistoryManager1.HistoryListener;
import logging.Logger2;

public final class HistoryDataListener implements HistoryListener {

    public final PermissionRequest2 presenter;

    public HistoryDataListener(PermissionRequest2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onCountChanged(int newCount) {
        PermissionRequest2 presenter = this.presenter;
        Logger2.debug("InputHistoryPresenter", "onInputHistoryDataChanged() called with: count = [" + newCount + "]");
        presenter.notifyRefresh(new PresenterRefreshCallback(presenter));
    }
}
