/*
 * RxJava source that reloads cloud video history and passes the list to a ValueReceiver. That
 * receiver adds items with sync id 0 to the HistorySyncHelper's count, then emits TRUE and
 * completes.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import android.webkit.ValueCallback;

import com.alrivik.feature.bookmarkhis.history.video.VideoHistoryManager;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class VideoQueryCallback implements ObservableOnSubscribe {

    public final HistorySyncHelper owner;

    public VideoQueryCallback(HistorySyncHelper syncHelper) {
        this.owner = syncHelper;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        HistorySyncHelper syncHelper = this.owner;
        ValueCallback callback = new ValueReceiver(syncHelper, emitter);
        VideoHistoryManager videoManager = VideoHistoryManager.getInstance();
        // The reload is handed to ThreadManager.execute rather than run inline, and the emitter is
        // completed only from the callback.
        ThreadManager.execute(() -> VideoHistoryManager.reloadCloudItems(videoManager, callback));
    }

}
