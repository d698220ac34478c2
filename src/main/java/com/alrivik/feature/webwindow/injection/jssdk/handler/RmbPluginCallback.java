/*
 * Looks up the Rmb JS plugin of the web window passed to the callback and hands it to the stored
 * async handler.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.net.unet.RmbJsHandler;
import com.uc.base.net.unet.RmbJsPlugin;
import com.alrivik.feature.webwindow.WebWindow;

public final class RmbPluginCallback implements ValueCallback {
    public final RmbJsHandler.AsyncHandler asyncHandler;

    public RmbPluginCallback(RmbJsHandler.AsyncHandler asyncHandler) {
        this.asyncHandler = asyncHandler;
    }

    @Override
    public final void onReceiveValue(Object value) {
        WebWindow curWindow = (WebWindow) value;
        // A null window yields a null plugin, and the handler runs in both cases, so it has to
        // accept null.
        RmbJsPlugin plugin = curWindow != null
                ? curWindow.getWebView().getPlugin(RmbJsPlugin.class)
                : null;
        asyncHandler.execute(plugin);
    }
}
