/*
 * Caches PDF page counts by path. On a miss, loadEntry asks PdfImageConverter for the page count
 * and stores a new entry. Map reads and writes are done under a lock on the map, but the slow
 * count runs outside it. So two callers that miss the same path can both count it, and the later
 * put replaces the earlier entry. load sends misses to a LoadRunnable, and preload drives load for
 * a list. cancel stops preloading and new counting, while cached entries are still delivered.
 */
package com.alrivik.feature.filepicker.camera.file;

import android.webkit.ValueCallback;

import app.pdfimage.PdfImageConverter;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.List;

public class ThumbnailCache {

    public static class ThumbnailEntry {
        public int pageCount;

        public ThumbnailEntry(int pageCount) {
            this.pageCount = pageCount;
        }
    }

    private final HashMap<String, ThumbnailEntry> cache = new HashMap<>();

    /**
     * Volatile so that a cancel() on one thread is seen by preload loops and loads running on
     * other threads.
     */
    private volatile boolean cancelled;

    /**
     * Walks the list in order and stops at the first path reached after cancel. Each path goes
     * through load with sync true, so any miss is handled on the calling thread before the next
     * path.
     */
    public static void preload(ThumbnailCache thumbnailCache, List list) {
        for (String url : (List<String>) list) {
            if (thumbnailCache.cancelled) {
                break;
            }
            thumbnailCache.load(url, new PreloadCallback(), true);
        }
    }

    public static void loadEntry(ThumbnailCache thumbnailCache, String url, ValueCallback callback) {
        ThumbnailEntry entry;
        synchronized (thumbnailCache.cache) {
            entry = thumbnailCache.cache.get(url);
        }
        if (entry != null) {
            callback.onReceiveValue(entry);
        } else if (!thumbnailCache.cancelled) {
            int pageCount = PdfImageConverter.getPdfPageCount(url);
            ThumbnailEntry newEntry;
            synchronized (thumbnailCache.cache) {
                newEntry = new ThumbnailEntry(pageCount);
                thumbnailCache.cache.put(url, newEntry);
            }
            callback.onReceiveValue(newEntry);
        }
    }

    public void load(String url, ValueCallback<ThumbnailEntry> callback, boolean sync) {
        ThumbnailEntry entry;
        synchronized (cache) {
            entry = cache.get(url);
        }
        if (entry != null) {
            callback.onReceiveValue(entry);
            return;
        }
        Runnable task = new LoadRunnable(this, url, callback);
        // With sync true, the runnable finishes on the caller's thread before load returns.
        // Otherwise ThreadManager runs it and load returns at once.
        if (sync) {
            task.run();
        } else {
            ThreadManager.execute(task);
        }
    }

    public void cancel() {
        cancelled = true;
    }

    /** Preloading only fills the cache: the loaded entry is not handed on. */
    static final class PreloadCallback implements ValueCallback<ThumbnailEntry> {
        @Override
        public void onReceiveValue(ThumbnailEntry entry) {
        }
    }
}
