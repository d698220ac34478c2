/*
 * Holds the names that mark a window's parameters as preloaded, the keys read from bridge message
 * arguments, the idle state value and the event names sent to page scripts by the preload manager.
 */
package com.alrivik.feature.webwindow.preload;

public final class PreloadHelper {

    /**
     * 是否是预加载：0-否；1-是
     */
    public static final String LK_IS_PRELOAD = "LK_IS_PRELOAD";
    /**
     * 预加载id
     */
    public static final String LK_PRELOAD_ID = "LK_PRELOAD_ID";
    /**
     * 预加载url
     */
    public static final String LK_PRELOAD_URL = "LK_PRELOAD_URL";
    /**
     * 预加载时传入的数据(json string)
     */
    public static final String LK_PRELOAD_DATA = "LK_PRELOAD_DATA";

    /**
     * 参数中预加载id的键名
     */
    public static final String MESSAGE_ID = "preloadId";
    /**
     * 显示前的延迟时间
     */
    public static final String DELAY_TO_SHOW = "delaytoshow";

    /**
     * 当前预加载页面闲置
     */
    public static final int PRELOAD_STATE_IDLE = 2;

    /**
     * 预加载页面从上层push到当前页面
     */
    public static final String EVENT_ON_PRELOAD_ACTIVE = "QKEVT_PreloadActive";
    /**
     * Dispatched right after EVENT_ON_PRELOAD_ACTIVE, with the same payload, each time a cached
     * page is activated.
     */
    public static final String EVENT_ON_PRELOAD_ACTIVE_TRUE = "QKEVT_PreloadActiveTrue";
    /**
     * 触发返回事件
     */
    public static final String EVENT_ON_TRIGGER_GO_BACK = "QKEVT_OnTriggerGoBack";
    /**
     * 隐藏预加载窗口
     */
    public static final String EVENT_ON_DISMISS_PAGE = "QKEVT_OnDismissPage";
}
