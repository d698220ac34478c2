/*
 * Reacts to the end of a history sync by showing a success toast. onError and onStart do nothing,
 * so a failed sync shows no toast from here.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.history2.HistoryStats;
import app.prefs2.PrefsUtil;
import sync.SyncCallback;

class SyncResultCallback implements SyncCallback {
    final HistorySyncHelper helper;

    SyncResultCallback(HistorySyncHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSuccess() {
        // The toast with the synced counts is only shown once
        if (PrefsUtil.getBoolean("320434EB33CD0A25", true)) {
            // Clearing the flag also makes later startSync calls skip the counting observables and
            // sync directly.
            PrefsUtil.putBoolean("320434EB33CD0A25", false);
            String toastString;
            // When both counts are 0 the plain success text is used; for counts of 3 and 2, the
            // count string is formatted with 3 and then 2.
            if (this.helper.syncedCount == 0 && this.helper.totalCount == 0) {
                toastString = ResourceUtil.getString(R.string.cloud_dalvetec_successful);
            } else {
                toastString = String.format(ResourceUtil.getString(R.string.text_history_syncing_count), new Object[]{Integer.valueOf(this.helper.syncedCount), Integer.valueOf(this.helper.totalCount)});
            }
            ToastManager.getInstance().showToast(toastString, false, 1);
            // The statistic is sent only along with the one-time count toast, not on later
            // successes.
            HistoryStats.reportSyncFinishToast(this.helper.syncedCount, this.helper.totalCount);
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_dalvetec_successful), 1);
        }
    }

    @Override
    public void onError() {
    }

    @Override
    public void onStart() {
    }
}
