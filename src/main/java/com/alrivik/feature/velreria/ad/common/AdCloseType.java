/*
 * Reasons an ad was closed, each with an integer code (timer 1, user 2, other 3) that value()
 * returns.
 */
package com.alrivik.feature.velreria.ad.common;

public enum AdCloseType {
    /** 到达广告展示时长关闭广告 */
    CLOSE_BY_TIMER(1),
    /** 用户点击关闭按钮 */
    CLOSE_BY_USER(2),
    /** 其他 */
    CLOSE_BY_OTHER(3);

    AdCloseType(int num) {
        this.id = num;
    }

    int id;

    public int value() {
        return id;
    }
}
