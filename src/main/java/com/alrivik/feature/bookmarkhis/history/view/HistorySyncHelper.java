/*
 * Starts a manual history sync after checking login, whether a sync is already running, the
 * history sync setting and the network. It also updates a HistoryToolBar's sync bar according to
 * login and sync state. While the preference flag shared with SyncResultCallback is still true,
 * two query observables run first, and the sync starts only when both have completed; otherwise
 * the sync starts at once. SyncResultCallback reads syncedCount and totalCount from this helper
 * for its toast, and lastSyncTime links two updateSyncBar calls to time the syncing display.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import android.view.View;

import history.search.ErrorConsumer;

import com.bririlin.browser.R;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.newcloudsync.syncsetting.CloudSyncSettingManager;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingStore;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.history2.HistoryStats;
import history.sync.HistorySyncManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import message.EventDispatcher;
import message.MessageIds;
import app.prefs2.PrefsUtil;
import io.reactivex.Observable;

/**
 * Starts manual history sync and drives the sync bar; syncedCount (unsynced link items, counted by
 * SyncResultListener) and totalCount (unsynced video items, counted by ValueReceiver) are read by
 * SyncResultCallback for the first-sync toast.
 */
public class HistorySyncHelper {

    /**
     * Set when the bar shows the syncing state and reset to 0 after it is read, so it holds a
     * start time only between those two calls.
     */
    private long lastSyncTime = 0;
    int syncedCount = 0;
    int totalCount = 0;

    public void startSync(int from) {
        HistoryStats.reportSyncNowClick(from);
        if (AccountManager.getInstance().isLogin()) {
            if (HistorySyncManager.getInstance().isSyncing()) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_history_syncing), 0);
                // Returning here also skips the history-updated report below.
                return;
            }
            // Starting a sync by hand turns history sync on and uploads that setting if it was
            // off.
            if (!SyncSettingStore.getInstance().isEnabled(SyncSettingType.HISTORY)) {
                SyncSettingStore otherSyncSettingStore = SyncSettingStore.getInstance();
                SyncSettingType syncSettingType = SyncSettingType.HISTORY;
                otherSyncSettingStore.setEnabled(syncSettingType, true);
                CloudSyncSettingManager.uploadSetting(syncSettingType);
            }
            int networkStatus = Network.status;
            if (NetworkUtil.isConnected()) {
                if (PrefsUtil.getBoolean("320434EB33CD0A25", true)) {
                    // The completion action runs only after both sources complete. If either one
                    // signals an error, the error goes to ErrorConsumer and no sync is started.
                    Observable.merge(
                            Observable.create(new SyncQueryCallback(this)),
                            Observable.create(new VideoQueryCallback(this))
                    )
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    new BooleanResultConsumer(),
                                    new ErrorConsumer(),
                                    () -> runSync(this)
                            );
                } else {
                    HistorySyncManager.getInstance().sync(new SyncResultCallback(this));
                }
            } else {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.toast_net_error), 1);
            }
            // Reported whether or not the network was connected, but not when a sync was already
            // running or when the user is logged out.
            HistoryStats.reportHistoryUpdated(false);
        } else {
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_LOGIN);
        }
    }

    public static void runSync(HistorySyncHelper helper) {
        SyncResultCallback cb = new SyncResultCallback(helper);
        HistorySyncManager.getInstance().sync(cb);
    }

    public void updateSyncBar(HistoryToolBar toolBar, int currentPage, boolean shouldShowTip) {
        if (toolBar == null) {
            return;
        }
        // When the sync bar is disabled nothing changes, not even its visibility.
        if (HistorySyncManager.getInstance().isSyncBarEnabled()) {
            if (currentPage == 0 || currentPage == 1) {
                // In edit mode the bar is left as it is; only the tip message may be sent.
                if (toolBar.isInEditState()) {
                    if (shouldShowTip) {
                        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_SYNC_TIP);
                        return;
                    }
                    return;
                }
                toolBar.setSyncLayoutVisibility(View.VISIBLE);
                if (AccountManager.getInstance().isLogin()) {
                    if (HistorySyncManager.getInstance().hasSynced()) {
                        if (HistorySyncManager.getInstance().isSyncing()) {
                            lastSyncTime = System.currentTimeMillis();
                            toolBar.setSyncTimeText(ResourceUtil.getString(R.string.text_history_edit_disable), true);
                            toolBar.setSyncTipContent(ResourceUtil.getString(R.string.text_history_sync_in_syncing));
                            toolBar.startSyncAnimation();
                            return;
                        }
                        // Keep the syncing state visible for at least two seconds
                        long delay = System.currentTimeMillis() - lastSyncTime;
                        lastSyncTime = 0;
                        // If the sync ended 500 ms after the syncing state was shown, the update
                        // waits 1500 ms. If lastSyncTime was 0, the difference is the whole clock
                        // value, so the update runs at once.
                        long delay2 = delay <= 2000 ? 2000 - delay : 0;
                        ThreadManager.postDelayed(2, new SyncTipUpdater(toolBar, shouldShowTip), delay2);
                        return;
                    }
                    toolBar.setSyncTimeText(ResourceUtil.getString(R.string.text_history_cloudbar_not_sync), true);
                    return;
                }
                toolBar.setSyncTimeText(ResourceUtil.getString(R.string.text_history_banner_default_title), true);
                return;
            }
            // Pages other than 0 and 1 hide the sync layout.
            toolBar.setSyncLayoutVisibility(View.GONE);
        }
    }
}
