/*
 * Custom JavaScript event names for preload commit, app attach and detach, swiper change, and the
 * page moving to background or foreground.
 */
package com.uc.compass.export.annotation;

/**
 * 自定义 Event
 */
public @interface JSCustomEvent {
    String PRELOAD_APP_COMMIT = "preloadappcommit";
    String APP_ATTACH = "appattach";
    String APP_DETACH = "appdetach";
    String SWIPERCHANGE = "swiperchange";
    String PAGEBACKGROUND = "pagebackground";
    String PAGEFOREGROUND = "pageforeground";
}
