package com.uc.webkit.impl;

import com.uc.aosp.android.webkit.WebSettingsDelegate;

import org.chromium.android_webview.AwSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The settings of one web view: the common ones are kept by WebSettingsDelegate, the engine ones by awSettings.
 * Contents made from this view later (popups, preloaded pages) get their own AwSettings, registered in awSettingsRefs,
 * so direct setters can copy a value to all of them.
 */
public class WebSettingsImpl extends WebSettingsDelegate {
    public final AwSettings awSettings;
    public final List<WeakReference<AwSettings>> awSettingsRefs = new ArrayList<>();

    public WebSettingsImpl() {
        this(new AwSettings());
    }

    public WebSettingsImpl(AwSettings awSettings) {
        this.awSettings = awSettings;
    }
}
