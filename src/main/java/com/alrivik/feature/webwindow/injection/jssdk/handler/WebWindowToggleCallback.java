/*
 * Shows or hides the WebWindow handed to it according to a flag fixed at construction, and ignores
 * a null window.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;

public final class WebWindowToggleCallback implements ValueCallback<WebWindow> {
    /**
     * When true, each received window is shown; when false, it is hidden.
     */
    public final boolean visible;

    public WebWindowToggleCallback(boolean z) {
        this.visible = z;
    }

    @Override
    public final void onReceiveValue(WebWindow webWindow) {
        WebWindow webWindow2 = webWindow;
        if (webWindow2 != null) {
            if (this.visible) {
                webWindow2.show();
            } else {
                webWindow2.hide();
            }
        }
    }
}
