/*
 * Sets fillParentFlags[0] to true when a WebWindow has a page layer whose web view does not fill
 * its parent. It never clears the flag, so after several windows it is true if any one fails.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * 网页窗口的网页层未铺满父布局时置位标记
 */
public final class WebWindowFillCheck implements ValueCallback<AbsWindow> {
    /**
     * Shared with the caller as an out-parameter; only index 0 is written, so the length must be
     * at least 1.
     */
    public final boolean[] fillParentFlags;

    public WebWindowFillCheck(@NonNull final boolean[] fillParentFlags) {
        this.fillParentFlags = fillParentFlags;
    }

    @Override
    public void onReceiveValue(AbsWindow absWindow) {
        if (absWindow instanceof WebWindow) {
            final WebWindow webWindow = (WebWindow)absWindow;
            if (webWindow.getWebPageLayer() != null && !webWindow.getWebPageLayer().isWebViewFillParent()) {
                fillParentFlags[0] = true;
            }
        }
    }
}
