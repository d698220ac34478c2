/*
 * Builds a WebViewBase inside a trace scope named "WV.warmup" and keeps it in
 * WarmupScheduler.webViewInstance, but only when y_2.a yields a non-null theme.
 */
package com.uc.sdk_glue.extension;

import android.content.res.Resources;

import com.uc.aosp.android.webkit.WebViewBase;

public final class WarmupTask implements Runnable {
    @Override
    public final void run() {
        final org.chromium.base.metrics.a_2 traceEventScope = new org.chromium.base.metrics.a_2("WV.warmup");
        try {
            Resources.Theme theme = org.chromium.base.y_2.a.getTheme();
            if (theme != null) {
                WarmupScheduler.webViewInstance = new WebViewBase(org.chromium.base.y_2.a, null, null);
            }
        } catch (Throwable th) {
            // Closes the scope before rethrowing. A failure in close is attached as suppressed, so
            // the original error is the one thrown.
            try {
                traceEventScope.close();
            } catch (Throwable th2) {
                ThrowableUtil.addSuppressed(th, th2);
            }
            throw th;
        }
        traceEventScope.close();
    }
}
