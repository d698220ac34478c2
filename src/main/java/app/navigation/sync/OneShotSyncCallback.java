/*
 * Forwards the first sync outcome to the caller's listener, removing itself from the provider
 * first so a later sync does not report again; a null caller listener is tolerated.
 */
package app.navigation.sync;

import app.navigation.listener.SyncResultListener;

class OneShotSyncCallback implements SyncResultListener {
    final PullThenPushCallback owner;

    OneShotSyncCallback(PullThenPushCallback pullThenPushCallback) {
        this.owner = pullThenPushCallback;
    }

    @Override
    public void onError() {
        owner.helper.syncProvider.removeSyncResultListener(this);
        if (owner.callback != null) {
            owner.callback.onError();
        }
    }

    @Override
    public void onSuccess() {
        owner.helper.syncProvider.removeSyncResultListener(this);
        if (owner.callback != null) {
            owner.callback.onSuccess();
        }
    }
}
