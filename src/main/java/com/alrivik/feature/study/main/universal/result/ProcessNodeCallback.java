/*
 * Reacts only to failed node results: it passes the file cache entry given at construction to the
 * callback. Start, message, cancel and finish events are empty.
 */
package com.alrivik.feature.study.main.universal.result;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheItem;

import app.walle.ProcessListener;

public final class ProcessNodeCallback implements ProcessListener {

    public final ValueCallback callback;
    /**
     * The entry handed to the callback when a node fails.
     */
    public final CacheItem.FileCache cacheEntry;

    public ProcessNodeCallback(ValueCallback callback, CacheItem.FileCache cacheEntry) {
        this.callback = callback;
        this.cacheEntry = cacheEntry;
    }

    @Override // app.walle.ProcessListener
    public void onStart() {
    }

    @Override // app.walle.ProcessListener
    public final void onNodeResult(boolean success, IProcessNode iProcessNode) {
        if (!success) {
            // A successful result sends nothing. The callback can fire once for each node that
            // reports failure.
            this.callback.onReceiveValue(this.cacheEntry);
        }
    }

    @Override // app.walle.ProcessListener
    public void onNodeMessage(int i, IProcessNode iProcessNode, Object obj) {
    }

    @Override // app.walle.ProcessListener
    public void onNodeCancel(IProcessNode iProcessNode) {
    }

    @Override // app.walle.ProcessListener
    public void onNodeFinish(IProcessNode iProcessNode) {
    }

}
