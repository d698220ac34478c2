/*
 * Captures a flag, an int and a Rect and passes them in that order to handler.dispatchRect() when
 * run. The Rect reference is stored, not copied, so edits made to it before run are seen.
 */
package com.uc.webkit.impl;

import android.graphics.Rect;

public final class RectDispatchTask implements Runnable {
    public final ChromiumWebViewCore handler;
    public final boolean enabled;
    public final int level;
    public final Rect rect;

    public RectDispatchTask(ChromiumWebViewCore handler, boolean enabled, int level, Rect rect) {
        this.handler = handler;
        this.enabled = enabled;
        this.level = level;
        this.rect = rect;
    }

    @Override
    public final void run() {
        handler.dispatchRect(enabled, level, rect);
    }
}
