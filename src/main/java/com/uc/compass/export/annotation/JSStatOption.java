package com.uc.compass.export.annotation;

/**
 * 交给JS处理的数据上报
 */
public @interface JSStatOption {
    /**
     * JS接口数据统计
     */
    int STAT_JSAPI = 1;
    /**
     * JS数据事件统计
     */
    int STAT_EVENT = 2;
}
