/*
 * Routes calls from any thread to the AwQuotaManagerBridge in a WebViewBridgeHolder, which also
 * supplies the factory provider used for posting. Each of the eight methods has its own task
 * class, built from the holder and the same arguments. On the direct path, callback arguments go
 * through ValueCallbacks.wrap, while the posted task receives the unwrapped callback.
 */
package com.uc.webkit.impl;

import android.webkit.ValueCallback;

import com.uc.sdk_glue.extension.ExtensionValueCallback;

import org.chromium.base.ThreadUtils;

/**
 * Each method calls the quota bridge directly when ThreadUtils.runningOnUiThread() is true. Otherwise it wraps the
 * same arguments in a task and posts it through the factory provider, so the bridge is only
 * touched on that thread.
 */
public final class ThreadSafeDispatcher {
    /**
     * The only state; both the posting path and the direct path read it, so one holder serves all
     * eight methods.
     */
    public final WebViewBridgeHolder bridgeHolder;

    public ThreadSafeDispatcher(WebViewBridgeHolder webViewBridgeHolder) {
        this.bridgeHolder = webViewBridgeHolder;
    }

    /**
     * Calls the bridge's c overload, the only use of c in this class; an off-thread call builds a
     * StringCallbackTask instead.
     */
    public final void removeMessages(String string) {
        if (!ThreadUtils.runningOnUiThread()) {
            this.bridgeHolder.factoryProvider.postTask(new StringCallbackTask(this.bridgeHolder, string));
        } else {
            this.bridgeHolder.quotaManagerBridge.c(string);
        }
    }

    /**
     * The callback is wrapped only on the direct path; ValueCallbackTask is given the caller's
     * ValueCallback as passed.
     */
    public final void postCallback(ValueCallback valueCallback) {
        if (!ThreadUtils.runningOnUiThread()) {
            this.bridgeHolder.factoryProvider.postTask(new ValueCallbackTask(this.bridgeHolder, valueCallback));
        } else {
            this.bridgeHolder.quotaManagerBridge.a(ValueCallbacks.wrap(valueCallback));
        }
    }

    /**
     * The int goes first to the two-argument a overload with the wrapped callback; the posted
     * CallbackWithIdTask keeps both.
     */
    public final void postCallbackWithId(int n10, ValueCallback valueCallback) {
        if (!ThreadUtils.runningOnUiThread()) {
            this.bridgeHolder.factoryProvider.postTask(new CallbackWithIdTask(this.bridgeHolder, n10, valueCallback));
        } else {
            this.bridgeHolder.quotaManagerBridge.a(n10, ValueCallbacks.wrap(valueCallback));
        }
    }

    public final void postWithArgs(String[] stringArray, Runnable runnable) {
        if (!ThreadUtils.runningOnUiThread()) {
            this.bridgeHolder.factoryProvider.postTask(new SaveListener(this.bridgeHolder, stringArray, runnable));
        } else {
            this.bridgeHolder.quotaManagerBridge.a(stringArray, runnable);
        }
    }

    public final void postNamed(String string, Runnable runnable) {
        if (!ThreadUtils.runningOnUiThread()) {
            this.bridgeHolder.factoryProvider.postTask(new FaceDetectTask(this.bridgeHolder, string, runnable));
        } else {
            this.bridgeHolder.quotaManagerBridge.a(string, runnable);
        }
    }

    public final void post(Runnable runnable) {
        if (!ThreadUtils.runningOnUiThread()) {
            this.bridgeHolder.factoryProvider.postTask(new PostRunnableTask(this.bridgeHolder, runnable));
        } else {
            this.bridgeHolder.quotaManagerBridge.a(runnable);
        }
    }

    /**
     * Uses the bridge's b overload rather than a, wrapping the ExtensionValueCallback through the
     * same ValueCallbacks.wrap used for ValueCallback.
     */
    public final void postListener(String string, ExtensionValueCallback callback) {
        if (!ThreadUtils.runningOnUiThread()) {
            this.bridgeHolder.factoryProvider.postTask(new ListenerTask(this.bridgeHolder, string, callback));
        } else {
            this.bridgeHolder.quotaManagerBridge.b(string, ValueCallbacks.wrap(callback));
        }
    }

    /**
     * Single-string a overload; the posted form is a ContentsValueRunnable.
     */
    public final void postName(String string) {
        if (!ThreadUtils.runningOnUiThread()) {
            this.bridgeHolder.factoryProvider.postTask(new ContentsValueRunnable(this.bridgeHolder, string));
        } else {
            this.bridgeHolder.quotaManagerBridge.a(string);
        }
    }
}
