/*
 * Adapts a Runnable to a ValueCallback and runs it only when the received value is Boolean true.
 */
package com.alrivik.feature.study.main.tab;

import android.webkit.ValueCallback;

public final class BooleanValueCallback implements ValueCallback {
    public final Runnable runnable;

    public BooleanValueCallback(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // On false the runnable is skipped, and a null value fails while unboxing.
        if (((Boolean) obj).booleanValue()) {
            this.runnable.run();
        }
    }
}
