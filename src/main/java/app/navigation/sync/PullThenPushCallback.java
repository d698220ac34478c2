/*
 * After the pull's done signal, unregisters itself and pushes local widgets with uploadLocalNavi,
 * passing a OneShotSyncCallback that relays the outcome to the caller's listener once.
 */
package app.navigation.sync;

import app.navigation.listener.SyncDoneListener;
import app.navigation.listener.SyncResultListener;

class PullThenPushCallback implements SyncDoneListener {
    final NaviSyncHelper helper;
    final SyncResultListener callback;

    PullThenPushCallback(NaviSyncHelper helper, SyncResultListener callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onDone() {
        this.helper.syncProvider.removeSyncDoneListener(this);
        this.helper.uploadLocalNavi(new OneShotSyncCallback(this));
    }
}
