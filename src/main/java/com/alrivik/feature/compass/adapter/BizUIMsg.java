package com.alrivik.feature.compass.adapter;

/**
 * Groups the nested types that callers name as BizUIMsg.*.
 */
public final class BizUIMsg {

    /**
     * Integer command codes; DISPATCH_H5_EVENT is the only one defined.
     */
    public @interface Cmd {
        /**
         * 向H5派发事件。
         */
        int DISPATCH_H5_EVENT = 1;
    }

    /**
     * Literal key names used for event parameters in message maps.
     */
    public @interface EventParam {
        String TARGET_OPTION = "target";
        String EVENT = "event";
        String DETAIL = "detail";
    }
}
