package com.alrivik.feature.webwindow;

import com.alrivik.feature.webwindow.view.BannerInfo;
import com.alrivik.feature.webwindow.view.PopupClickListener;

import app.brivatia.PopupBannerManager;

/** Shows and dismisses the popup banner of one web window (SHOW_WEB_WINDOW_BANNER). */
public class WebBannerManager {
    private final WebWindow window;

    WebBannerManager(WebWindow window) {
        this.window = window;
    }

    /** Shows the banner now, replacing one already shown; it dismisses itself after the default delay. */
    public boolean showBanner(BannerInfo params, PopupClickListener callback) {
        return PopupBannerManager.getInstance().tryShowOnWebWindow(window, 0, true, params, callback);
    }

    public void dismissBanner() {
        PopupBannerManager.getInstance().dismissBanner();
    }
}
