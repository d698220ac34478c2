/*
 * When run, reports failure by passing Boolean.FALSE to the wrapped ValueCallback. It is posted to
 * the main thread when saving a bitmap yields no token.
 */
package com.bririlin.qieditorui.mosaic;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

public final class CallbackFailRunnable implements Runnable {
	@NonNull
	public final ValueCallback callback;

	public CallbackFailRunnable(@NonNull ValueCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
        callback.onReceiveValue(Boolean.FALSE);
    }
}
