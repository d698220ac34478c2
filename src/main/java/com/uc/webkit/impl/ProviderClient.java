/*
 * Extends e1_2 by forwarding a(AwContents) to ChromiumWebViewCore.attachContents and answering b()
 * with the core's clientState field, which is read again on each call.
 */
package com.uc.webkit.impl;

import org.chromium.android_webview.AwContents;
import org.chromium.android_webview.e1_2;
import org.chromium.android_webview.m3;

public final class ProviderClient extends e1_2 {
    public final ChromiumWebViewCore mProvider;

    @Override
    public final void a(AwContents contents) {
        this.mProvider.attachContents(contents);
    }

    @Override
    public final m3 b() {
        return this.mProvider.clientState;
    }

    public ProviderClient(ChromiumWebViewCore core) {
        this.mProvider = core;
    }
}
