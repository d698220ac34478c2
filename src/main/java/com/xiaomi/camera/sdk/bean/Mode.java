/*
 * Source-only annotation listing twelve int codes for capture and video modes, all between 65290
 * and 65302. The annotation itself is dropped after compilation, while the constants are inlined
 * where used.
 */
package com.xiaomi.camera.sdk.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Mode {

    int BOKEH = 65298;
    int BOKEH_2X = 65301;
    int CAPTURE = 65290;
    int FAST = 65295;
    int SMART_ENGINE = 65294;
    int SUPER_NIGHT = 65292;
    int VIDEO_HDR = 65296;
    int VIDEO_HDR10 = 65300;
    int VIDEO_NORMAL = 65299;
    int VIDEO_STABILIZATION = 65293;
    int VIDEO_STABILIZATION_V3 = 65302;
    int VIDEO_SUPERNIGHT = 65297;
}
