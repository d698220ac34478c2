/*
 * Web view abstraction. A CallBack receives page start, finish and error events, plus JavaScript
 * commands with an action id and arguments. evaluateJavascript runs script either without a result
 * or with a ValueCallback that receives the string result. isDestroyed lets callers check the
 * view's state after destroy.
 */
package com.evvevel.interact.framework.adapter.web;

import android.webkit.ValueCallback;

public interface IULiveWebView {
    interface CallBack {

        void onPageError(IULiveWebView view, String url, int code ,String description);

        void onPageFinished(IULiveWebView view, String url);

        void onPageStarted(IULiveWebView view, String url);

        boolean onJsCommand(String command, String actionId, String[] args);

    }
    void setCallback(CallBack callback);

    void loadUrl(final String url);

    boolean isDestroyed();

    boolean canScrollVertically(int direction);

    void evaluateJavascript(String webData);

    void evaluateJavascript(String handle, ValueCallback<String> callback);

    void destroy();
}
