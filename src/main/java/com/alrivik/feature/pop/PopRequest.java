/*
 * Describes one pop: the data it shows, its view type, its queue priority, an optional
 * auto-dismiss time and a tag used to remove it.
 */
package com.alrivik.feature.pop;

import web.callback.TypedMarker;

public class PopRequest {
    public TypedMarker data;
    public ViewType viewType;
    /**
     * 优先级，数字越小优先级越高
     */
    public int priority = 1000;
    /**
     * 超时时间，毫秒
     */
    public int durationMs = -1;
    /**
     * 标签
     */
    public String tag;

    public PopRequest() {
        ShowTiming timing = ShowTiming.HOMEPAGE;
    }

    public enum ShowTiming {
        HOMEPAGE,
        ANYWHERE
    }

    public enum ViewType {
        DOC_CONVERSION_TOAST,
    }
}
