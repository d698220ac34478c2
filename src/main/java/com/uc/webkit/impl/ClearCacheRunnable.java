/*
 * Runnable that must run on the UI thread. It checks that thread, empties the a and b collections
 * of the object returned by AwContentsStatics.a(), and then passes the stored task to a native
 * call.
 */
package com.uc.webkit.impl;

import com.uc.webview.J.N;

import org.chromium.android_webview.AwContentsStatics;
import org.chromium.android_webview.i6_2;
import org.chromium.base.ThreadUtils;

public final class ClearCacheRunnable implements Runnable {
    public final Runnable task;

    public ClearCacheRunnable(Runnable task){
        this.task = task;
    }

    @Override
    public final void run() {
        final Runnable task = this.task;

        // The thread check comes before any collection is cleared, so a call from the wrong thread
        // is flagged before any state changes.
        ThreadUtils.assertOnUiThread();

        i6_2 statics = AwContentsStatics.a();
        statics.a.clear();
        statics.b.clear();

        // The native call is retried once if it fails to link the first time.
        try {
            N.Ml71D$Ud(task);
        } catch (UnsatisfiedLinkError err) {
            N.Ml71D$Ud(task);
        }
    }
}
