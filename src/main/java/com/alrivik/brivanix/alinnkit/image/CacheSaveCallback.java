/*
 * Android ValueCallback that casts the value it receives to a String. It combines that string with
 * the stored file name through PaperCollectBridge.buildCacheItems and opens the result at the
 * stored target path with a new PaperCollectBridge.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.webkit.ValueCallback;

import com.alrivik.feature.selsara.util.PaperCollectBridge;

public final class CacheSaveCallback implements ValueCallback {
    public final String fileName;
    public final String targetPath;

    public CacheSaveCallback(String fileName, String targetPath) {
        this.fileName = fileName;
        this.targetPath = targetPath;
    }

    @Override
    public void onReceiveValue(Object obj) {
        String cacheItems = (String) obj;
        new PaperCollectBridge().openPaperCollect(PaperCollectBridge.buildCacheItems(cacheItems, fileName, cacheItems, fileName), targetPath);
    }
}
