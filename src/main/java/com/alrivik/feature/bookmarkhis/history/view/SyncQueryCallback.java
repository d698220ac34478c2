/*
 * RxJava source that starts an async load of remote history items and hands the result to a
 * SyncResultListener. That listener adds items with sync id 0 to the HistorySyncHelper's count,
 * then emits TRUE and completes this emitter.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import syncprovider.ResultCallback;
import com.alrivik.feature.bookmarkhis.history.model.HistoryModelManager;

public final class SyncQueryCallback implements ObservableOnSubscribe {

    public final HistorySyncHelper owner;

    public SyncQueryCallback(HistorySyncHelper syncHelper) {
        this.owner = syncHelper;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        HistorySyncHelper syncHelper = this.owner;
        ResultCallback callback = new SyncResultListener(syncHelper, emitter);
        // Nothing is emitted here; the stream only ends when the callback fires.
        HistoryModelManager.getInstance().loadRemoteItemsAsync(callback::result);
    }

}
