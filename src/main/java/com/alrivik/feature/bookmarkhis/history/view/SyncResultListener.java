package com.alrivik.feature.bookmarkhis.history.view;

import java.util.List;

import collection.CollectionUtils;
import io.reactivex.ObservableEmitter;
import syncprovider.ResultCallback;
import history.sync.HistoryItem;

public final class SyncResultListener implements ResultCallback {

    public final HistorySyncHelper owner;

    public final ObservableEmitter observer;

    public SyncResultListener(HistorySyncHelper syncHelper, ObservableEmitter emitter) {
        this.owner = syncHelper;
        this.observer = emitter;
    }

    /**
     * Each non-null item with syncId 0 adds one to the owner's syncedCount (links). The count is
     * never reset here, so repeated results add up. TRUE is emitted and the emitter completed even
     * for a null or empty list.
     */
    @Override
    public final void result(Object t) {
        List<HistoryItem> list = (List) t;
        HistorySyncHelper syncHelper = this.owner;
        if (!CollectionUtils.isEmpty(list)) {
            for (HistoryItem item : list) {
                if (item == null) continue;
                long syncId = item.getSyncId();
                if (syncId == 0) {
                    syncHelper.syncedCount++;
                    continue;
                }
            }
        }
        Boolean result = Boolean.TRUE;
        ObservableEmitter emitter = this.observer;
        emitter.onNext(result);
        emitter.onComplete();
    }

}
