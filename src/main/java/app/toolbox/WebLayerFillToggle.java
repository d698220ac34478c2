/*
 * Restores fill-parent layout for a web window's page layer when the layer exists and no longer
 * fills its parent; otherwise, and for non-web windows, it does nothing.
 */
package app.toolbox;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public final class WebLayerFillToggle implements ValueCallback {
    @Override
    public final void onReceiveValue(Object wnd) {
        AbsWindow window = (AbsWindow)wnd;
        if (window instanceof com.alrivik.feature.webwindow.WebWindow) {
            com.alrivik.feature.webwindow.WebWindow webWindow = (WebWindow)window;
            if (webWindow.getWebPageLayer() != null && !webWindow.getWebPageLayer().isWebViewFillParent())
                webWindow.getWebPageLayer().restoreFillParent();
        }

    }
}
