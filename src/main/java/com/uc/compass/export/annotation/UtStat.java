/*
 * UT stat constants: event names, the field keys a stat record uses, and numeric event IDs.
 */
package com.uc.compass.export.annotation;

/**
 * UT 打点相关定义
 */
@SuppressWarnings("unused")
public @interface UtStat {
    // 打点事件名
    String EVENT_TAB_BAR_SHOW = "tab_bar_show";
    String EVENT_TAB_BTN_CLICK = "tab_btn_click";

    String KEY_EVENT_ID = "event_id";
    /**
     * The page name is stored under the key page_code.
     */
    String KEY_PAGE_NAME = "page_code";
    String KEY_SPM = "spm";
    String KEY_EVENT_TYPE = "arg1"; // event stat field

    /**
     * 打点Id
     */
    String EVENT_ID_TAB_BAR_SHOW = "2201";
    String EVENT_ID_TAB_BTN_CLICK = "2101";
}
