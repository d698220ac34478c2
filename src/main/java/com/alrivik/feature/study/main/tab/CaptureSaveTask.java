/*
 * Runnable that turns a captured image file into a camera result. It decodes the file to a bitmap,
 * stores the bitmap in the shared cache, builds a QR result carrying the sub-tab id, the manager's
 * extra params and the mode settings, and dispatches it as CAMERA_RESULT. The inputs are fixed at
 * construction, but run reads the manager's camera view model at the time it executes.
 */
package com.alrivik.feature.study.main.tab;

import android.graphics.Bitmap;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.ProImageUtils;

import message.EventDispatcher;
import message.MessageIds;

import renneto.RenneToKeys;

public final class CaptureSaveTask implements Runnable {

    public final BaseWebResultCameraTabManager mTabManager;
    public final int mTimeoutMode;
    public final CacheItem.FileCache mResult;
    public final NorsaNixID mSubTabId;

    public CaptureSaveTask(BaseWebResultCameraTabManager manager, int timeoutMode, CacheItem.FileCache result, NorsaNixID subTabId) {
        this.mTabManager = manager;
        this.mTimeoutMode = timeoutMode;
        this.mResult = result;
        this.mSubTabId = subTabId;
    }

    @Override
    public final void run() {

        BaseWebResultCameraTabManager manager = this.mTabManager;
        int timeoutMode = this.mTimeoutMode;
        CacheItem.FileCache result = this.mResult;
        NorsaNixID subTabId = this.mSubTabId;
        manager.getClass();
        Bitmap bitmap;
        // A positive timeoutMode, such as 1, decodes with 700 as the second argument; zero or a
        // negative value uses 3000.
        if (timeoutMode > 0) {
            bitmap = ProImageUtils.decodeScaled(result.getFilePath(), 700L);
        } else {
            bitmap = ProImageUtils.decodeScaled(result.getFilePath(), 3000L);
        }

        // If decoding returns null, nothing is cached or dispatched and no result event is sent.
        if (bitmap != null) {
            CacheItem.BitmapCache bitmapCache = new CacheItem.BitmapCache(600000L);
            bitmapCache.setBitmap(bitmap);
            // The bitmap is put in the cache before the builder references it and the event goes
            // out.
            CacheManager.getInstance().getCacher().put(bitmapCache);
            CameraResultBuilder.QrResultBuilder builder = new CameraResultBuilder.QrResultBuilder();
            builder.cache(bitmapCache);
            builder.setCacheInfo(bitmapCache);
            builder.subTabId(subTabId);
            builder.setExtras(manager.getExtraParams());
            // Mode settings are read from the view model host with defaults: normal for QC_MODE,
            // default for KEY_MODE, and null for the extra params and extra info.
            builder.setConfig(StudyCameraWindowConfig.QC_MODE, manager.mCameraViewModel.getHost().getValue(StudyCameraWindowConfig.QC_MODE, "normal"));
            builder.setConfig(RenneToKeys.KEY_ENTRY_TYPE, "photo");
            builder.setConfig(RenneToKeys.KEY_SOURCE, "default");
            builder.setConfig(RenneToKeys.KEY_LEVEL, result.getLevel());
            builder.setConfig(RenneToKeys.KEY_MODE, manager.mCameraViewModel.getHost().getValue(RenneToKeys.KEY_MODE, "default"));
            builder.setConfig(RenneToKeys.KEY_EXTRA_PARAMS, manager.mCameraViewModel.getHost().getValue(RenneToKeys.KEY_EXTRA_PARAMS, null));
            builder.setConfig(RenneToKeys.KEY_EXTRA_INFO, manager.mCameraViewModel.getHost().getValue(RenneToKeys.KEY_EXTRA_INFO, null));
            EventDispatcher.getInstance().dispatch(MessageIds.CAMERA_RESULT, 0, 0, builder);
        }
    }
}
