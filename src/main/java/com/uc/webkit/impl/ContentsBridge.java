/*
 * Holds an l3 instance that is created lazily and switches web contents debugging through a native
 * call on it. setDebuggingEnabled does nothing when the global settings check returns false. It
 * must be called on the UI thread's looper. Asking to disable before any instance exists returns
 * early without creating one.
 */
package com.uc.webkit.impl;

import android.os.Looper;

import com.uc.webview.J.N;

import org.chromium.android_webview.l3;
import org.chromium.base.ThreadUtils;

public final class ContentsBridge {
    public l3 contents;

    public final void setDebuggingEnabled(boolean enabled) {
        if (!org.chromium.base.global_settings.e_2.s()) {
            return;
        }

        // The calling thread's looper is compared with the UI handler's looper, and a mismatch
        // throws RuntimeException, so callers on other threads must post to the UI thread first.
        Looper currentLooper = Looper.myLooper();
        Looper mainLooper = ThreadUtils.getUiThreadHandler().getLooper();

        final boolean enable = enabled;

        if (currentLooper != mainLooper) {
            throw new RuntimeException("Toggling of Web Contents Debugging must be done on the UI thread");
        }

        // Created lazily, and only when debugging is being switched on.
        if (contents == null) {
            if (!enable) {
                return;
            }

            this.contents = new l3();
        }

        final l3 contents = this.contents;
        // The native call receives the instance, its a field and the enable flag, in that order.
        final long ptr = contents.a;

        try {
            N.MQE$FZ2u(contents, ptr, enable);
        } catch (UnsatisfiedLinkError err) {
            N.MQE$FZ2u(contents, ptr, enable);
        }
    }
}
