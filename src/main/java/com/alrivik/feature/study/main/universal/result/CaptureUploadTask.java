/*
 * Reloads a saved capture file as a bitmap, wraps it as a cached smart image, and broadcasts a new
 * result builder for the STUDY_ORAL_CALCULATION sub tab. A fixed set of options is copied from the
 * builder given at construction into the new one, each read with its own default. The new builder
 * is sent with MSG_RESULT. If the file cannot be decoded, nothing is dispatched.
 */
package com.alrivik.feature.study.main.universal.result;

import android.graphics.Bitmap;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.ProImageUtils;

import message.EventDispatcher;
import message.MessageIds;
import renneto.RenneToKeys;

public final class CaptureUploadTask implements Runnable {

    /**
     * Source capture on disk; only its file path is read.
     */
    public final CacheItem.FileCache fileCache;

    /**
     * Earlier result whose options are carried into the new builder; it is only read, through
     * getConfig.
     */
    public final CameraResultBuilder.QrResultBuilder resultData;

    public CaptureUploadTask(CacheItem.FileCache fileCache, CameraResultBuilder.QrResultBuilder resultData) {
        this.fileCache = fileCache;
        this.resultData = resultData;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // decodeScaled gets the file path and the limit 3000. A null return skips the whole block,
        // so no result is sent.
        Bitmap decodeScaled = ProImageUtils.decodeScaled(this.fileCache.getFilePath(), 3000L);
        if (decodeScaled != null) {
            CacheItem.BitmapCache bitmapCache = new CacheItem.BitmapCache();
            bitmapCache.setBitmap(decodeScaled);
            // The entry is registered with the shared cacher before the smart image is built from
            // it.
            CacheManager.getInstance().getCacher().put(bitmapCache);
            CacheItem.SmartImageCache convertToSmartImage = CacheItem.SmartImageCache.convertToSmartImage(bitmapCache);
            bitmapCache.release();
            // A fresh builder is filled instead of reusing resultData. Each copied option falls
            // back to the given default, for example QC_MODE to "normal" and OPTION_ORDER,
            // OPTION_COUNT and OPTION_LEVEL to 0.
            CameraResultBuilder.QrResultBuilder builder = new CameraResultBuilder.QrResultBuilder();
            builder.cache(convertToSmartImage);
            builder.setCacheInfo(bitmapCache);
            builder.subTabId(NorsaNixID.STUDY_ORAL_CALCULATION);
            Config.Option2 option2 = StudyCameraWindowConfig.QC_MODE;
            builder.setConfig(option2, (String) resultData.getConfig(option2, "normal"));
            Config.Option2 option22 = RenneToKeys.OPTION_PAGE_TYPE;
            builder.setConfig(option22, (String) resultData.getConfig(option22, null));
            // DEFAULT_TAG, COMMON_TAG and TIME are set to fixed values rather than copied from
            // resultData.
            builder.setConfig(RenneToKeys.OPTION_DEFAULT_TAG, "default");
            Config.Option2 option24 = RenneToKeys.OPTION_ORDER;
            builder.setConfig(option24, (Integer) resultData.getConfig(option24, 0));
            builder.setConfig(RenneToKeys.OPTION_COMMON_TAG, "common");
            Config.Option2 option26 = RenneToKeys.OPTION_EXTRA;
            builder.setConfig(option26, (String) resultData.getConfig(option26, null));
            Config.Option2 option27 = RenneToKeys.OPTION_SUB_TYPE;
            builder.setConfig(option27, (String) resultData.getConfig(option27, null));
            Config.Option2 option28 = RenneToKeys.OPTION_COUNT;
            builder.setConfig(option28, (Integer) resultData.getConfig(option28, 0));
            Config.Option2 option29 = RenneToKeys.OPTION_LEVEL;
            builder.setConfig(option29, (Integer) resultData.getConfig(option29, 0));
            builder.setConfig(RenneToKeys.OPTION_TIME, 0L);
            // Both int arguments are 0 and the builder is the payload that MSG_RESULT listeners
            // receive.
            EventDispatcher.getInstance().dispatch(MessageIds.MSG_RESULT, 0, 0, builder);
        }
    }

}
