/*
 * Lazily created singleton that holds recent-photo requests until sniffing is ready. queryImages
 * sniffs multiple images on a background thread and posts the batch to the caller. A null or empty
 * batch also sets ready, flushes any held request and dispatches a toolbar event with true.
 * enableSniffer sets ready and dispatches the same event with false. dispatchResult keeps one
 * request while not ready; once ready, it sniffs the recent photo and posts the path to the
 * callback.
 */
package com.alrivik.feature.study.main.util;

import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

import event.EventCenter;
import account.ids.ToolbarMenuIds;

public class SnifferImageManager {

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static class SingletonHolder {
        private static final SnifferImageManager instance = new SnifferImageManager();
    }

    private SnifferImageManager() {
    }

    public static SnifferImageManager getInstance() {
        return SingletonHolder.instance;
    }

    public void enableSniffer() {
        ready = true;
        EventCenter.getInstance().dispatch(ToolbarMenuIds.menuId02, false);
    }

    /**
     * Volatile because background callbacks write it and other threads read it.
     */
    private volatile boolean ready;

    /**
     * Only one request is held; a second dispatch before ready replaces the first one and its
     * timeout.
     */
    private ValueCallback<String> pendingCallback;

    private long pendingTimeout;

    public void queryImages(ValueCallback<FileCopyBatch> valueCallback) {
        ValueCallback<FileCopyBatch> callback = new ValueCallback<FileCopyBatch>() {

            @Override
            public void onReceiveValue(FileCopyBatch batch) {
                // The batch is delivered whatever its contents; only an empty or null batch
                // changes ready.
                ThreadManager.post(2, () -> {
                    if (valueCallback != null) {
                        valueCallback.onReceiveValue(batch);
                    }
                });
                if (batch == null || batch.getItems() == null || batch.getItems().isEmpty()) {
                    ready = true;
                    flushPendingCallback();
                    EventCenter.getInstance().dispatch(ToolbarMenuIds.menuId02, true);
                }
            }
        };
        ThreadManager.execute(() -> ScreenImageSniffer.sniffMultipleImages(callback));
    }

    /**
     * A null callback is allowed, since it is checked before the path is delivered.
     */
    public synchronized void dispatchResult(ValueCallback<String> valueCallback, long timeout) {
        if (!ready) {
            // 尚未就绪时先保存，就绪后再分发
            pendingCallback = valueCallback;
            pendingTimeout = timeout;
        } else {
            ImageSnifferHelper.sniffRecentPhoto(path -> ThreadManager.post(2, () -> {
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(path);
                }
            }), timeout);
        }
    }

    /**
     * Drops a dispatch request still waiting for readiness (the photo guide calls this when it is
     * dismissed, so a held request is not answered later).
     */
    public void clear() {
        pendingCallback = null;
        pendingTimeout = 0L;
    }

    /**
     * The field is cleared before redispatching; ready is true by then, so dispatchResult sniffs
     * instead of storing the request again.
     */
    private synchronized void flushPendingCallback() {
        if (pendingCallback != null) {
            ValueCallback<String> callback = pendingCallback;
            pendingCallback = null;
            dispatchResult(callback, pendingTimeout);
        }
    }

}
