package com.alrivik.feature.compass.adapter;

/**
 * Literal key names used for event parameters in message maps.
 */
public @interface BizUIMsg$EventParam {
    String TARGET_OPTION = "target";
    String EVENT = "event";
    String DETAIL = "detail";
}
