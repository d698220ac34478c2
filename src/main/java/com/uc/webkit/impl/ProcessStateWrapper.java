/*
 * Exposes the n4_2 fields a and b as a boolean and an int, reading them from the wrapped object on
 * each call rather than caching them.
 */
package com.uc.webkit.impl;

public final class ProcessStateWrapper {
    public final org.chromium.android_webview.n4_2 info;

    public ProcessStateWrapper(org.chromium.android_webview.n4_2 info) {
        this.info = info;
    }

    public final boolean isEnabled() {
        return info.a;
    }

    public final int getCount() {
        return info.b;
    }
}
