/*
 * Immutable wrapper for one WebSettings reference; GlFunctorFactory creates it on API level 29 and
 * newer.
 */
package com.uc.webkit.impl;

import com.uc.aosp.android.webkit.WebSettings;

public final class SettingsHolder {
    public final WebSettings settings;

    public SettingsHolder(WebSettings settings) {
        this.settings = settings;
    }
}
