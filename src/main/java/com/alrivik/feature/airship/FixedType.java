/*
 * Fixed states of a banner or window, each with a string id and a description; AirShipWindow
 * notifies its presenter only for CLOSE_FOR_WINDOW.
 */
package com.alrivik.feature.airship;

/**
 * banner/window固定状态
 */
public enum FixedType {
    /**
     * 固定
     */
    FIXED("fixed", "固定"),
    /**
     * 可置顶，不闭合
     */
    UNCLOSED("unclosed", "可置顶不闭合"),
    /**
     * 闭合
     */
    CLOSE("close", "闭合"),
    /**
     * 闭合，且是Window内容闭合时push到WindowStack
     */
    CLOSE_FOR_WINDOW("close_for_window", "闭合且是Window内容闭合时push到windowStack");

    public final String id;
    public final String desc;

    FixedType(String id, String desc) {
        this.id = id;
        this.desc = desc;
    }
}
