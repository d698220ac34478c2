/*
 * Mutable record that ties a preloaded web window to its id, its window parameters and the state
 * number kept in the preload cache.
 */
package com.alrivik.feature.webwindow.preload;

import com.alrivik.feature.webwindow.WebWindow;

import java.util.Map;

public class PreloadInfo {
    /**
     * webview实例
     */
    public WebWindow window;
    /**
     * 预加载id
     */
    public String preloadId;
    /**
     * 预加载页面参数
     */
    public Map<String, String> params;
    /**
     * 预加载状态 0/1/2 分别表示未初始化、预加载中、空闲
     */
    public int state = 0;
}
