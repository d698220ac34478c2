/*
 * Declares the analytics events for the multi-window screen. Each is built from a page name, an
 * event name, a position string joined from a prefix and two parts, and the category
 * "multiwindow". The first group puts a "multiwindow-" prefix on event names and places the action
 * in the position string. The in-page group uses bare event names and coarse positions by screen
 * area. In-page events that share a position, such as the three middle window events, are told
 * apart only by event name.
 */
package com.alrivik.feature.multiwindow;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class MultiWindowStat {

    /**
     * Back button event with the position built from "multiwindow" and "back_btn_click"; it is
     * separate from bottomBackBtnClickStat, whose position is the bottom button area.
     */
    public static StatEvent backBtnClickStat = StatEvent.create(
            "Page_multiwindow",
            "multiwindow-back_btn_click",
            SpmUtils.withPrefixAndTwoParts("YOUR_SPM_A", "multiwindow", "back_btn_click"),
            "multiwindow"
    );
    /**
     * Tap on the button that opens a new window, with its own event name and position.
     */
    public static StatEvent newWinBtnClickStat = StatEvent.create(
            "Page_multiwindow",
            "multiwindow-newwin_btn_click",
            SpmUtils.withPrefixAndTwoParts("YOUR_SPM_A", "multiwindow", "newwin_btn_click"),
            "multiwindow"
    );
    // 侧滑直接关闭窗口
    public static StatEvent slideDeleteStat = StatEvent.create(
            "Page_multiwindow",
            "multiwindow-slide_delete",
            SpmUtils.withPrefixAndTwoParts("YOUR_SPM_A", "multiwindow", "slide_delete"),
            "multiwindow"
    );
    // 删除按钮点击
    public static StatEvent deleteBtnClickStat = StatEvent.create(
            "Page_multiwindow",
            "multiwindow-delete_btn_click",
            SpmUtils.withPrefixAndTwoParts("YOUR_SPM_A", "multiwindow", "delete_btn_click"),
            "multiwindow"
    );
    /**
     * Window switch event, positioned by its action name like the rest of this group.
     */
    public static StatEvent windowSwitchStat = StatEvent.create(
            "Page_multiwindow",
            "multiwindow-window_switch",
            SpmUtils.withPrefixAndTwoParts("YOUR_SPM_A", "multiwindow", "window_switch"),
            "multiwindow"
    );
    /**
     * Tap on delete all; the confirmation has its own event below, so the two can be counted
     * separately.
     */
    public static StatEvent deleteAllClickStat = StatEvent.create(
            "Page_multiwindow",
            "multiwindow-delete_all_click",
            SpmUtils.withPrefixAndTwoParts("YOUR_SPM_A", "multiwindow", "delete_all_click"),
            "multiwindow"
    );
    /**
     * Confirmation counterpart of deleteAllClickStat, with its own event name and position.
     */
    public static StatEvent deleteAllConfirmStat = StatEvent.create(
            "Page_multiwindow",
            "multiwindow-delete_all_confirm",
            SpmUtils.withPrefixAndTwoParts("YOUR_SPM_A", "multiwindow", "delete_all_confirm"),
            "multiwindow"
    );


    // =========== 多窗口页面内打点 ===========
    // 顶部-正常
    public static StatEvent normalTabShowStat = StatEvent.create(
            "Page_multiwindow",
            "normal_tab_show",
            SpmUtils.withPrefixAndTwoParts("YOUR_SPM_A", "top", "content"),
            "multiwindow"
    );
    // 顶部-无痕
    public static StatEvent incognitoTabShowStat = StatEvent.create(
            "Page_multiwindow",
            "icongnito_tab_show",
            SpmUtils.withPrefixAndTwoParts("YOUR_SPM_A", "top", "content"),
            "multiwindow"
    );
    // 顶部-tab 点击
    public static StatEvent normalTabClickStat = StatEvent.create(
            "Page_multiwindow",
            "normal_tab_click",
            SpmUtils.withPrefixAndTwoParts("YOUR_SPM_A", "top", "btn"),
            "multiwindow"
    );
    /**
     * Incognito tab click; it shares the "top", "btn" position with normalTabClickStat, so only
     * the event name separates the two.
     */
    public static StatEvent incognitoTabClickStat = StatEvent.create(
            "Page_multiwindow",
            "incognito_tab_click",
            SpmUtils.withPrefixAndTwoParts("YOUR_SPM_A", "top", "btn"),
            "multiwindow"
    );
    // 中部-点进某个窗口
    public static StatEvent windowClickStat = StatEvent.create(
            "Page_multiwindow",
            "window_click",
            SpmUtils.withPrefixAndTwoParts("YOUR_SPM_A", "middle", "window"),
            "multiwindow"
    );
    // 中部-窗口关闭按钮点击
    public static StatEvent closeBtnClickStat = StatEvent.create(
            "Page_multiwindow",
            "close_btn_click",
            SpmUtils.withPrefixAndTwoParts("YOUR_SPM_A", "middle", "window"),
            "multiwindow"
    );
    // 中部-窗口滑动
    public static StatEvent windowSlideStat = StatEvent.create(
            "Page_multiwindow",
            "window_slide",
            SpmUtils.withPrefixAndTwoParts("YOUR_SPM_A", "middle", "window"),
            "multiwindow"
    );
    // 底部-返回按钮
    public static StatEvent bottomBackBtnClickStat = StatEvent.create(
            "Page_multiwindow",
            "back_btn_click",
            SpmUtils.withPrefixAndTwoParts("YOUR_SPM_A", "bottom", "btn"),
            "multiwindow"
    );
    // 底部-新建按钮
    public static StatEvent addBtnClickStat = StatEvent.create(
            "Page_multiwindow",
            "add_btn_click",
            SpmUtils.withPrefixAndTwoParts("YOUR_SPM_A", "bottom", "btn"),
            "multiwindow"
    );
    // 底部-清除按钮
    public static StatEvent clearBtnClickStat = StatEvent.create(
            "Page_multiwindow",
            "clear_btn_click",
            SpmUtils.withPrefixAndTwoParts("YOUR_SPM_A", "bottom", "btn"),
            "multiwindow"
    );
}
