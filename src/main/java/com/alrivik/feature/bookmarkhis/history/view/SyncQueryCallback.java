package com.alrivik.feature.bookmarkhis.history.view;

import reactive.Emitter2;
import reactive.EmitterSource;

import callback.ResultCallback;
import com.alrivik.feature.bookmarkhis.history.model.HistoryModelManager;

/**
 * On subscribe, starts an async remote history load. SyncResultListener counts unsynced items on
 * the owner and then completes the emitter.
 */
public final class SyncQueryCallback implements EmitterSource {

    public final HistorySyncHelper owner;

    public SyncQueryCallback(HistorySyncHelper syncHelper) {
        this.owner = syncHelper;
    }

    @Override
    public final void subscribe(Emitter2 emitter) {
        HistorySyncHelper syncHelper = this.owner;
        ResultCallback callback = new SyncResultListener(syncHelper, emitter);
        HistoryModelManager.getInstance().loadRemoteItemsAsync(callback);
    }

}
