package com.alrivik.feature.bookmarkhis.history.view;

import android.webkit.ValueCallback;

import java.util.List;

import collection.CollectionUtils;
import io.reactivex.ObservableEmitter;
import video.SyncHistoryItem;

public final class ValueReceiver implements ValueCallback {

    public final HistorySyncHelper owner;
    public final ObservableEmitter observer;

    public ValueReceiver(HistorySyncHelper syncHelper, ObservableEmitter emitter) {
        this.owner = syncHelper;
        this.observer = emitter;
    }

    /**
     * Each non-null item with syncId 0 adds one to the owner's totalCount (videos), which
     * accumulates across calls. TRUE is emitted and the emitter completed even for a null or empty
     * list.
     */
    @Override
    public final void onReceiveValue(Object t) {
        List<SyncHistoryItem> list = (List) t;
        HistorySyncHelper syncHelper = this.owner;
        if (!CollectionUtils.isEmpty(list)) {
            for (SyncHistoryItem item : list) {
                if (item == null) continue;
                long syncId = item.getSyncId();
                if (syncId == 0) {
                    syncHelper.totalCount++;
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
