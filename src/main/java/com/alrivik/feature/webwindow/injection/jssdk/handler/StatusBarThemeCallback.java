/*
 * Applies a status bar theme to the window it receives, but only when that window is a
 * BaseSearchWebWindow. A new StatusBarController carries darkMode, themeType and themeColor into
 * changeStatusBarTheme. When the app is in night mode, night mode is then switched off for that
 * window.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;

import statusbar.StatusBarController;

public final class StatusBarThemeCallback implements ValueCallback<Object> {
    public final boolean darkMode;
    public final int themeType;
    public final String themeColor;

    public StatusBarThemeCallback(boolean darkMode, int themeType, String themeColor) {
        this.darkMode = darkMode;
        this.themeType = themeType;
        this.themeColor = themeColor;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object value) {
        // A null value passes the cast but fails instanceof, so nothing changes.
        AbsWindow absWindow = (AbsWindow) value;
        if (absWindow instanceof BaseSearchWebWindow) {
            final StatusBarController statusBarController = new StatusBarController(absWindow.getContext());
            statusBarController.darkMode = this.darkMode;
            statusBarController.themeType = this.themeType;
            statusBarController.themeColor = this.themeColor;
            absWindow.changeStatusBarTheme(statusBarController);
            // Night mode is checked only after the theme is applied, and only windows that passed
            // the instanceof check are affected.
            if (ResourceUtil.isNightMode()) {
                BaseSearchWebWindow baseSearchWebWindow = (BaseSearchWebWindow) absWindow;
                baseSearchWebWindow.setNightModeEnable(false);
            }
        }
    }
}
