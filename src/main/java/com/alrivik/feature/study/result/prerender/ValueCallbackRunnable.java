/*
 * Adapts a ValueCallback into a Runnable. Running it passes the stored CameraPrerenderManager to
 * the callback, so the callback can be queued anywhere a Runnable is accepted.
 */
package com.alrivik.feature.study.result.prerender;

import android.webkit.ValueCallback;

public final class ValueCallbackRunnable implements Runnable {
    public final CameraPrerenderManager helper;
    public final ValueCallback callback;

    public ValueCallbackRunnable(CameraPrerenderManager cameraPrerenderManager, ValueCallback valueCallback) {
        this.helper = cameraPrerenderManager;
        this.callback = valueCallback;
    }

    @Override
    public final void run() {
        this.callback.onReceiveValue(this.helper);
    }
}
