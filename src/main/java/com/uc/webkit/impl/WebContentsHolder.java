/*
 * Immutable wrapper that holds one w1_2 reference set in the constructor.
 */
package com.uc.webkit.impl;

import org.chromium.android_webview.w1_2;

public final class WebContentsHolder {
    public final w1_2 contents;

    public WebContentsHolder(w1_2 contents) {
        this.contents = contents;
    }
}
