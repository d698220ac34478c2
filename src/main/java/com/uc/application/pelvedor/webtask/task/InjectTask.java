package com.uc.application.pelvedor.webtask.task;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import com.uc.application.pelvedor.JSIInterface;

/**
 * Task whose only member is a script-callable postMessage; the body always throws, so any call
 * from script fails.
 */
public class InjectTask extends BaseTask {

    @JavascriptInterface
    @JSIInterface
    @com.uc.webview.export.JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void postMessage(String message) {
        throw null;
    }
}
