package com.uc.sdk_glue.webkit;

import android.os.Handler;
import android.webkit.ValueCallback;

import java.lang.ref.WeakReference;

import com.uc.aosp.android.webkit.WebViewBase;
import org.chromium.base.ApplicationStatus;

/**
 * If current app is foreground, then reload page. This {@link ValueCallback}
 * registers itself with {@link ApplicationStatus} on creation.
 */
public final class ForegroundReloadCallback implements ValueCallback {
    public final WeakReference holderRef;
    public final WeakReference viewRef;

    /**
     * Both references are set before registering, because ApplicationStatus may call
     * onReceiveValue as soon as it holds this.
     */
    public ForegroundReloadCallback(ForegroundReloadHolder holder, WebViewBase view) {
        holderRef = new WeakReference(holder);
        viewRef = new WeakReference(view);

        ApplicationStatus.registerForegroundCallback(this);
    }

    @Override
    public void onReceiveValue(Object isForeground) {
        final WebViewBase wv = (WebViewBase) viewRef.get();
        // If either the holder or the view is gone, the callback unregisters and empties the
        // holder's slot so it is not kept alive.
        if (holderRef.get() == null || wv == null) {
            // View is destroyed, so derecognize listening
            ApplicationStatus.unregisterForegroundCallback(this);
            final ForegroundReloadHolder holder = (ForegroundReloadHolder) holderRef.get();
            if (holder != null) {
                holder.pendingCallback = null;
            }
            return;
        }

        // A null or non-Boolean value throws here. On a background event the callback keeps
        // listening, so only the first foreground event reloads.
        if ((Boolean) isForeground) {
            // App is foreground, reload after a delay
            Runnable reloader = new RenderProcessGoneReloader(this);
            // new Handler() binds to the calling thread's looper, so this must run on a looper
            // thread. The reloader checks the view again after 300 ms.
            new Handler().postDelayed(reloader, (long)300);

            // App is foreground, so derecognize listening
            ApplicationStatus.unregisterForegroundCallback(this);
            final ForegroundReloadHolder holder = (ForegroundReloadHolder) holderRef.get();
            if (holder != null) {
                holder.pendingCallback = null;
            }
        }
    }
}
