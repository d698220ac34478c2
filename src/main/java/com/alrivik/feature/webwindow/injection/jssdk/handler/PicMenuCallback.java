package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * "web.enablePicMenuOnce": sets the one-shot menu flag of the current window, so the next long
 * press shows no menu (WebMenuCallback does the same for the lasting flag).
 */
public final class PicMenuCallback implements ValueCallback {
    public final boolean disableMenuOnce;

    public PicMenuCallback(boolean disableMenuOnce) {
        this.disableMenuOnce = disableMenuOnce;
    }

    @Override
    public final void onReceiveValue(Object value) {
        AbsWindow window = (AbsWindow) value;
        if (window instanceof WebWindow) {
            ((WebWindow) window).setDisableWebMenuOnce(disableMenuOnce);
        } else if (window instanceof BaseSearchWebWindow) {
            ((BaseSearchWebWindow) window).setDisableWebMenuOnce(disableMenuOnce);
        }
    }
}
