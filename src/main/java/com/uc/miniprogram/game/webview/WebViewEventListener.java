/*
 * Callbacks a listener implements to follow a page load: start, finish, and progress on a 0 to 100
 * scale.
 */
package com.uc.miniprogram.game.webview;

public interface WebViewEventListener {
    /**
     * 页面开始加载
     */
    void onPageLoadStarted();

    /**
     * 页面加载完成
     */
    void onPageLoadFinished();

    /**
     * 页面加载进度变化
     * @param progress 0-100
     */
    void onProgressChanged(int progress);


}
