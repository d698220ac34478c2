/*
 * Crop session for mistake records that ignores any base result callback passed to
 * setResultCallback and declares its own two-list result callback.
 */
package com.alrivik.feature.study.main.recordmistake.crop;

import com.alrivik.feature.study.edit.crop.CropRequest;
import com.alrivik.feature.study.edit.crop.CropSessionContext;
import com.alrivik.brivanix.cache.CacheItem;

import java.util.List;

/**
 * 错题记录的裁切会话
 */
public class RecordMistakeCropWindow extends CropSessionContext {

    /**
     * Receives the cropped images and the original images as smart image caches, in that order.
     */
    public interface CropResultCallback {
        void onCropResult(List<CacheItem.SmartImageCache> cropCacheItems, List<CacheItem.SmartImageCache> originCacheItems);
    }

    /**
     * Stores nothing and returns this session, so chained calls still work while the base callback
     * stays whatever the superclass already held.
     */
    @Override
    @Deprecated
    public CropRequest setResultCallback(com.alrivik.feature.study.edit.crop.CropResultCallback cropListener) {
        return this;
    }

    @Override
    @Deprecated
    public com.alrivik.feature.study.edit.crop.CropResultCallback getResultCallback() {
        return super.getResultCallback();
    }

}
