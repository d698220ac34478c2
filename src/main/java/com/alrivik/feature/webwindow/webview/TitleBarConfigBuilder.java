package com.alrivik.feature.webwindow.webview;

import android.graphics.drawable.Drawable;

/**
 * What a business page's top title bar (BizTopTitleBar) shows when the page asks for one
 * (TITLE_BAR_ENABLE=1): the back and close icons and who hears its clicks. A null icon keeps the
 * bar's own icon.
 */
public class TitleBarConfigBuilder {

    private Drawable backIcon;
    private Drawable closeIcon;
    private TitleBarListener listener;

    public static TitleBarConfigBuilder create() {
        return new TitleBarConfigBuilder();
    }

    public TitleBarConfigBuilder setBackIcon(Drawable backIcon) {
        this.backIcon = backIcon;
        return this;
    }

    public TitleBarConfigBuilder setCloseIcon(Drawable closeIcon) {
        this.closeIcon = closeIcon;
        return this;
    }

    public TitleBarConfigBuilder setListener(TitleBarListener listener) {
        this.listener = listener;
        return this;
    }

    public Drawable getBackIcon() {
        return backIcon;
    }

    public Drawable getCloseIcon() {
        return closeIcon;
    }

    public TitleBarListener getListener() {
        return listener;
    }

    /** Puts the icons and the listener on the bar. */
    public void applyTo(BizTopTitleBar titleBar) {
        titleBar.setIvBack(backIcon);
        titleBar.setIvClose(closeIcon);
        titleBar.setListener(listener);
    }
}
