/*
 * Holds a current and a pending y7_2 instance, plus a JsDialogState built with this holder; each
 * constructor fills only one of the two slots.
 */
package com.uc.webkit.impl;

import com.uc.aosp.android.webkit.JsDialogState;

import org.chromium.android_webview.y7_2;

public final class ContentsHolder {
    public final JsDialogState listener = new JsDialogState(this);
    public y7_2 contents;
    public y7_2 pendingContents;

    public ContentsHolder(y7_2 contents) {
        this.contents = contents;
    }

    /**
     * The index argument is not used. It only gives this constructor a different signature, and
     * contents stays null.
     */
    public ContentsHolder(y7_2 pending, int index) {
        this.pendingContents = pending;
    }
}
