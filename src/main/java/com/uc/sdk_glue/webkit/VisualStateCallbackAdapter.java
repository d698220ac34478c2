/*
 * Hands the engine's visual-state completion, with its request id unchanged, to the app's
 * WebView.VisualStateCallback.
 */
package com.uc.sdk_glue.webkit;

import com.uc.aosp.android.webkit.VisualStateCallbackBase;
import com.uc.webview.export.WebView;

public final class VisualStateCallbackAdapter extends VisualStateCallbackBase {
    /**
     * Must be non-null; onComplete calls it without a check.
     */
    public final WebView.VisualStateCallback callback;

    public VisualStateCallbackAdapter(WebView.VisualStateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete(long requestId) {
        callback.onComplete(requestId);
    }
}
