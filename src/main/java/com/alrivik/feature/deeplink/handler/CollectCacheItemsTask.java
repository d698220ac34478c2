/*
 * Turns the picked FileCache list into a list of file paths, skipping null entries. When at least
 * one path remains, it hands the paths, mimeType and entry to a MergeLongImageTask on the
 * ThreadManager pool.
 */
package com.alrivik.feature.deeplink.handler;

import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

public final class CollectCacheItemsTask implements Runnable {

    public final AlbumPicPickResultCallback callback;
    public final List cacheItems;
    public final String mimeType;
    public final String entry;

    public CollectCacheItemsTask(AlbumPicPickResultCallback albumPicPickResultCallback, List list, String mimeType, String entry) {
        this.callback = albumPicPickResultCallback;
        this.cacheItems = list;
        this.mimeType = mimeType;
        this.entry = entry;
    }

    @Override
    public void run() {
        AlbumPicPickResultCallback albumPicPickResultCallback = this.callback;
        // The raw list is read as FileCache items without a check, so a non-FileCache element
        // throws ClassCastException inside the loop; the list itself must not be null.
        final List<CacheItem.FileCache> list = this.cacheItems;
        final String mimeType = this.mimeType;
        final String entry = this.entry;
        ArrayList arrayList = new ArrayList<>();
        for (CacheItem.FileCache fileCache : list) {
            if (fileCache != null) {
                arrayList.add(fileCache.getFilePath());
            }
        }
        // With no usable paths nothing else happens: no loading indicator and no toast.
        if (!arrayList.isEmpty()) {
            ThreadManager.execute(new MergeLongImageTask(albumPicPickResultCallback, arrayList, mimeType, entry));
        }
    }
}
