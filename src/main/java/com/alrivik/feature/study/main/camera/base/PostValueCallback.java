/*
 * Delivers a snapshot bitmap by posting it to the capture-info LiveData. Because postValue is
 * used, it may run on any thread; posts made in quick succession can collapse into the last one.
 */
package com.alrivik.feature.study.main.camera.base;

import android.webkit.ValueCallback;

import com.alrivik.brivanix.cache.CacheItem;

public final class PostValueCallback implements ValueCallback {
    public final AbstractCameraSession session;

    public PostValueCallback(AbstractCameraSession cameraSession) {
        this.session = cameraSession;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        this.session.cameraControlVModel.getCaptureInfo().postValue((CacheItem.BitmapCache) obj);
    }
}
