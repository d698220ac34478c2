/*
 * Exposes a JavaScript callback under the name "preread" that forwards iframe-load notices to the
 * listener given at construction.
 */
package com.uc.nezha.plugin.preread;

import android.webkit.JavascriptInterface;

import com.alrivik.feature.webwindow.nezha.plugin.preread.QkPreReadPlugin;

public class PreReadJsCallbackHandler {

    private IFrameLoadListener mIFrameLoadListener;

    public PreReadJsCallbackHandler(IFrameLoadListener listener) {
        mIFrameLoadListener = listener;
    }

    public String getJsInterfaceName() {
        return "preread";
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void onIFrameDidLoad() {
        // A null listener makes the call a no-op; otherwise the listener must be a
        // QkPreReadPlugin, since it is cast before resetNextPageState is called.
        if (null != mIFrameLoadListener) {
            ((QkPreReadPlugin) mIFrameLoadListener).resetNextPageState();
        }
    }


    public interface IFrameLoadListener {
    }
}
