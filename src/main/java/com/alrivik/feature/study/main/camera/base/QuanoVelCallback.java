package com.alrivik.feature.study.main.camera.base;

import android.os.SystemClock;
import android.webkit.ValueCallback;

import com.bririlin.skcamera.render.photo.ExportPhoto;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Completion handler for a snapshot started by AbstractCameraSession.detect(). For a photo with a
 * bitmap, it wraps the bitmap in a BitmapCache with an expiry of 600000, copies the tag and hands
 * it to the result callback. When savePhoto is set, it first stores the item in the shared cacher
 * with source "snapshot". It then clears the session's capturing flag and reports the elapsed
 * time. For a null photo or bitmap it only clears the flag, so the caller gets no result and no
 * time is reported.
 */
public final class QuanoVelCallback implements ValueCallback {
    public final AbstractCameraSession session;

    public final boolean savePhoto;

    public final ValueCallback callback;

    public final long startTime;

    public QuanoVelCallback(AbstractCameraSession cameraSession, boolean savePhoto, ValueCallback valueCallback, long startTime) {
        this.session = cameraSession;
        this.savePhoto = savePhoto;
        this.callback = valueCallback;
        this.startTime = startTime;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        AbstractCameraSession cameraSession = this.session;

        AtomicBoolean atomicBoolean = cameraSession.capturing;
        // Any value that is not an ExportPhoto throws ClassCastException, and the capturing flag
        // stays set.
        ExportPhoto exportPhoto = (ExportPhoto) obj;
        if (exportPhoto != null && exportPhoto.bitmap != null) {
            long expireTime = 600000l;
            CacheItem.BitmapCache bitmapCache = new CacheItem.BitmapCache(expireTime);
            bitmapCache.setBitmap(exportPhoto.bitmap);
            if (this.savePhoto) {
                ImageSourceCacher imageSourceCache = CacheManager.getInstance().getCacher();
                bitmapCache.setSource("snapshot");
                imageSourceCache.put(bitmapCache);
            }
            bitmapCache.setTag(exportPhoto.tag);
            ValueCallback resultCallback = this.callback;
            if (resultCallback != null) {
                resultCallback.onReceiveValue(bitmapCache);
            }
            // Cleared only after the callback returns. A detect() call made from inside the
            // callback is therefore still dropped, and if the callback throws, the flag stays set.
            atomicBoolean.set(false);
            long realtime = SystemClock.elapsedRealtime() - this.startTime;
            cameraSession.statTracker.reportSnapshotTime(realtime);
        } else {
            atomicBoolean.set(false);
        }
    }
}
