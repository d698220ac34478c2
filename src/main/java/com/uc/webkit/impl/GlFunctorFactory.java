/*
 * Implements m1_2 by building draw-related objects from the settings that the stored
 * ChromiumWebViewCore's settingsSource returns.
 */
package com.uc.webkit.impl;

import android.os.Build;

import com.uc.aosp.android.webkit.WebSettings;

import org.chromium.android_webview.m1_2;

public final class GlFunctorFactory implements m1_2 {

    public final ChromiumWebViewCore webView;

    public GlFunctorFactory(ChromiumWebViewCore webView) {
        this.webView = webView;
    }

    /**
     * Creates a new DrawGLFunctor for the given long value and fetches the settings again from
     * settingsSource on every call.
     */
    public final DrawGLFunctor a(long view) {
        return new DrawGLFunctor(view, this.webView.settingsSource.getSettings());
    }

    /**
     * Returns a SettingsHolder only on API level 29 or newer. On older releases it returns null,
     * which callers must handle.
     */
    public final SettingsHolder a() {
        final SettingsHolder holder;

        if (Build.VERSION.SDK_INT >= 29) {
            WebSettings settings = this.webView.settingsSource.getSettings();
            holder = new SettingsHolder(settings);
        } else {
            holder = null;
        }

        return holder;
    }
}
