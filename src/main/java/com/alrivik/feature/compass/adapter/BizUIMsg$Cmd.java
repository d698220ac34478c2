package com.alrivik.feature.compass.adapter;

/**
 * Integer command codes; DISPATCH_H5_EVENT is the only one defined.
 */
public @interface BizUIMsg$Cmd {
    /**
     * 向H5派发事件。
     */
    int DISPATCH_H5_EVENT = 1;
}
