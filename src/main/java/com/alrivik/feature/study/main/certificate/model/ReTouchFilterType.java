/*
 * String keys for four retouch filter kinds, declared as annotation constants.
 */
package com.alrivik.feature.study.main.certificate.model;

public @interface ReTouchFilterType {
    String FILL_LIGHT = "fill_light";

    String RELIGHT = "relight";

    String ENHANCE = "enhance";

    String SKIN_SMOOTH = "skin_smooth";
}
