/*
 * Holds thumbnails in two tiers: an in-memory hand-off of bitmaps and metadata maps keyed by
 * request, and a DiskLruCache of JPEG files under the configured directory. setCacheDir must run
 * before the first getInstance call, because the lazily built singleton opens the disk cache once
 * in its constructor. If no directory was set, or opening fails, the disk cache stays null for the
 * life of the process. Memory entries are taken, not read: the take methods remove them, and each
 * put reschedules one main-thread task that empties both maps 30 seconds after the latest put.
 */
package com.elmeza.image.thumb;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.disklrucache.DiskLruCache;

import app.util10.IoUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ThumbnailCache {
    private static String cacheDir;
    private final Map<String, Bitmap> bitmaps = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> metadata = new ConcurrentHashMap<>();
    /**
     * Both put methods share this task, and each removes it from the handler before posting again,
     * so at most one clear is pending at a time.
     */
    private final Runnable clearTask = () -> {
        if (bitmaps.size() > 0) {
            bitmaps.clear();
        }
        if (metadata.size() > 0) {
            metadata.clear();
        }
    };
    private Handler handler;

    //disk lruCache
    private DiskLruCache diskCache;

    ThumbnailCache() {
        if (TextUtils.isEmpty(ThumbnailCache.cacheDir)) {
            return;
        }
        File file = new File(ThumbnailCache.cacheDir, "localThumbnails");
        try {
            // Uses app version 1, one value per entry and a size cap of 300 * 1024 * 1024 =
            // 314572800 bytes; an IOException leaves diskCache null, so the disk methods below
            // return null or false.
            diskCache = DiskLruCache.open(file, 1, 1, 300 * 1024 * 1024);
        } catch (IOException ignore) {

        }
    }

    public static ThumbnailCache getInstance() {
        return InstanceHolder.instance;
    }

    public static void setCacheDir(String dir) {
        cacheDir = dir;
    }

    public File getFile(String key) {
        if (diskCache == null) {
            return null;
        }
        try {
            DiskLruCache.Value value = diskCache.get(key);
            if (value == null) {
                return null;
            }
            return value.getFile(0);
        } catch (Exception ignore) {
            return null;
        }
    }

    public Bitmap takeBitmap(String cacheKey) {
        return bitmaps.remove(cacheKey);
    }

    public Map<String, Object> takeMetadata(String key) {
        return metadata.remove(key);
    }

    /**
     * Returns false for a null bitmap, a missing disk cache, a null editor from edit, or any
     * exception. abortUnlessCommitted in the finally discards a partly written file whenever
     * commit was not reached.
     */
    public boolean saveToDisk(String cacheName, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        if (diskCache == null) {
            return false;
        }
        try {
            DiskLruCache.Editor editor = diskCache.edit(cacheName);
            if (editor == null) {
                return false;
            }
            try {
                File file = editor.getFile(0);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    if (!success) {
                        throw new IOException("Failed to compress bitmap into JPEG");
                    }
                } finally {
                    IoUtils2.closeQuietly(fos);
                }
                editor.commit();
            } finally {
                editor.abortUnlessCommitted();
            }
            return true;
        } catch (Exception ignore) {

        }
        return false;
    }

    public void putBitmap(String cacheKey, Bitmap bitmap) {
        bitmaps.put(cacheKey, bitmap);
        //延迟清理
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.removeCallbacks(clearTask);
        handler.postDelayed(clearTask, 30 * 1000L);
    }

    public void putMetadata(String cacheKey, Map<String, Object> metadata) {
        this.metadata.put(cacheKey, metadata);
        //延迟清理
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.removeCallbacks(clearTask);
        handler.postDelayed(clearTask, 30 * 1000L);
    }

    static class InstanceHolder {
        static final ThumbnailCache instance = new ThumbnailCache();
    }
}
