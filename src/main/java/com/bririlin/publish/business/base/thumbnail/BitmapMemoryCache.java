/*
 * Keeps decoded bitmaps in memory by string key, each entry paired with a node from lruChain that
 * gets pushNode on every hit. ThumbnailCache adds entries itself, by pushing the key onto lruChain
 * and putting the entry in the map, and reads maxSize for its size test. This class only looks up
 * and removes entries. The cache owns its bitmaps, so removing an entry recycles its bitmap.
 */
package com.bririlin.publish.business.base.thumbnail;

import android.graphics.Bitmap;

import zf.LinkedNode;
import app.util5.StringUtils2;

import java.util.HashMap;

public class BitmapMemoryCache {
    protected HashMap<String, BitmapEntry> entries = null;
    protected ChainList lruChain = null;
    /**
     * Not read in this class; ThumbnailCache stores a bitmap only when its size is below 90% of
     * this value.
     */
    protected long maxSize = 0;

    protected static class BitmapEntry {
        public Bitmap bitmap;
        public LinkedNode node;
    }

    public BitmapMemoryCache(String cachename, long memorySize) {
        maxSize = memorySize;
        entries = new HashMap<String, BitmapEntry>();
        lruChain = new ChainList();
    }

    public Bitmap getBitmap(String key) {
        Bitmap bitmap;
        BitmapEntry entry;
        boolean isBlank = StringUtils2.isEmpty(key);
        if (!isBlank) {
            entry = this.entries.get(key);
            if (entry != null) {
                bitmap = entry.bitmap;
                // A bitmap recycled elsewhere can no longer be drawn, so its entry is dropped and
                // the lookup reports a miss.
                boolean recycled = bitmap.isRecycled();
                if (!recycled) {
                    this.lruChain.pushNode(entry.node);
                    return bitmap;
                } else {
                    removeBitmap(key);
                    bitmap = null;
                }
            } else {
                bitmap = null;
            }
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    public boolean removeBitmap(String key) {
        BitmapEntry entry;
        boolean isblank = StringUtils2.isEmpty(key);
        if (!isblank) {
            entry = this.entries.get(key);
            if (entry != null) {
                Bitmap bitmap = entry.bitmap;
                if (bitmap != null) {
                    // Once a key is removed or replaced, any caller still holding this bitmap must
                    // stop using it, because it is recycled here.
                    bitmap.recycle();
                    entry.bitmap = null;
                }
                if (entry.node != null) {
                    entry.node.unlink();
                    entry.node = null;
                }
                this.entries.remove(key);
                // True only when an entry existed for the key; an empty key or an unknown key
                // gives false.
                return true;
            }
        }
        return false;
    }
}
