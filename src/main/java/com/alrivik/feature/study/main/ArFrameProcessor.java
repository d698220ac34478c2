/*
 * Contract for processing camera frames. detect hands a bitmap cache to a ValueCallback, and
 * dispatchAction and dispatchEvent send a RegionRequest together with a FrameCallback. track and
 * getResults are marked deprecated.
 */
package com.alrivik.feature.study.main;

import android.webkit.ValueCallback;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import camera.frame.FrameCallback;
import com.alrivik.brivanix.cache.CacheItem;

public interface ArFrameProcessor {
    /**
     * The matrix may be null. The boolean parameter is deprecated.
     */
    void detect(@Nullable float[] matrix, @Deprecated boolean param, ValueCallback<CacheItem.BitmapCache> cb);

    @Deprecated
    void track(@Nullable float[] matrix, @Deprecated boolean param);

    void dispatchAction(RegionRequest region, int actionId, FrameCallback cb);

    void dispatchEvent(RegionRequest region, FrameCallback cb);

    @Deprecated
    MutableLiveData<CacheItem.BitmapCache> getResults();
}
