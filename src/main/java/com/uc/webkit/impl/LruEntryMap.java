/*
 * Keeps at most six URL-keyed EntryHolder values for a NavigationCache and evicts the
 * oldest-inserted one once a put pushes the size past six. On eviction a non-null entry has its
 * contents processed and released and its client's task queue cleared. Then code -4 goes to the
 * cache if a dispatcher is set, and the stats counter is flushed.
 */
package com.uc.webkit.impl;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;

import org.chromium.android_webview.AwContents;

public final class LruEntryMap extends LinkedHashMap {
    public final NavigationCache owner;

    public LruEntryMap(NavigationCache navigationCache) {
        super();
        this.owner = navigationCache;
    }

    @Override
    public final boolean removeEldestEntry(Map.Entry eldest) {
        // LinkedHashMap calls this after each insertion, and the no-arg constructor keeps
        // insertion order, so a seventh put (size 7 > 6) evicts the first key put.
        if (size() > 6) {
            BackForwardEntry backForwardEntry = ((EntryHolder) eldest.getValue()).entry;
            if (backForwardEntry != null) {
                if (!backForwardEntry.isContentsGone()) {
                    backForwardEntry.contents.Y0();
                    backForwardEntry.setRestorable();
                }
                AwContents awContents = backForwardEntry.contents;
                org.chromium.android_webview.x1_2 webContents = awContents.d();
                // Deferred callbacks still queued for the evicted entry are discarded, not
                // delivered.
                assert webContents instanceof QueuedWebViewClient;
                ((LinkedBlockingDeque) ((QueuedWebViewClient) webContents).taskQueue.queue).clear();
                awContents.E0();
                backForwardEntry.release();
            }
            NavigationCache navigationCache = this.owner;
            if (navigationCache.dispatcher != null) {
                navigationCache.notifyCode(-4, (String) eldest.getKey());
            }
            StatsCounter statsCounter = this.owner.statsCounter;
            statsCounter.pendingBytes = -4;
            statsCounter.flush();
            return true;
        }
        return false;
    }
}
