/*
 * Keeps one pending ForegroundReloadCallback per holder. Each bindCallback unregisters the
 * previous callback from ApplicationStatus before creating a new one for the given view, and the
 * new callback registers itself in its constructor.
 */
package com.uc.sdk_glue.webkit;

import org.chromium.base.ApplicationStatus;

import com.uc.aosp.android.webkit.WebViewBase;

/**
 * Delegate dynamically new {@link ForegroundReloadCallback}.
 */
public final class ForegroundReloadHolder {
    /**
     * Null when nothing is waiting. The callback clears it when it fires while the app is in the
     * foreground, or when it finds its holder or view gone.
     */
    public ForegroundReloadCallback pendingCallback;

    public void bindCallback(WebViewBase wv) {
        if (null != pendingCallback) {
            // Derecognize listening
            ApplicationStatus.unregisterForegroundCallback(pendingCallback);

            // A callback created by bindCallback holds a weak reference back to this holder, so
            // this clears pendingCallback just before it is reassigned below.
            final ForegroundReloadHolder holder =
                    (ForegroundReloadHolder) pendingCallback.holderRef.get();
            if (holder != null) {
                holder.pendingCallback = null;
            }
        }

        // Recognize listening
        pendingCallback = new ForegroundReloadCallback(this, wv);
    }
}
