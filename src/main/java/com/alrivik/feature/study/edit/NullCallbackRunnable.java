package com.alrivik.feature.study.edit;

import android.webkit.ValueCallback;

public final class NullCallbackRunnable implements Runnable {

    public final ValueCallback callback;

    public NullCallbackRunnable(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The caller's callback always receives null here.
        callback.onReceiveValue(null);
    }
}
