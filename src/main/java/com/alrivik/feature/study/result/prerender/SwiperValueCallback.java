/*
 * A deferred unregistration posted by CameraCompassSwiper.release: when run with the manager, it
 * removes the swiper and then refreshes the manager.
 */
package com.alrivik.feature.study.result.prerender;

import android.webkit.ValueCallback;

public final class SwiperValueCallback implements ValueCallback {
    public final CameraCompassSwiper swiper;

    public SwiperValueCallback(CameraCompassSwiper cameraCompassSwiper) {
        this.swiper = cameraCompassSwiper;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        CameraPrerenderManager manager = (CameraPrerenderManager) obj;
        manager.removeSwiper(this.swiper);
        manager.refresh();
    }
}
