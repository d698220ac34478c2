/*
 * Wraps a k7_2 instance so it can be passed where an m_2 is expected.
 */
package com.uc.webkit.impl;

import com.uc.aosp.android.webkit.m_2;

import org.chromium.android_webview.k7_2;

public final class ContentsWrapper implements m_2 {
    public final k7_2 mContents;

    public ContentsWrapper(k7_2 contents) {
        this.mContents = contents;
    }
}
