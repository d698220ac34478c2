/*
 * Wraps a ResultCallback so that only the first JSApiResult given while the shared flag is false
 * is forwarded; a null value is not forwarded but still sets the flag.
 */
package com.alrivik.feature.filepicker.camera;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import java.util.concurrent.atomic.AtomicBoolean;

import app.jssdk.ResultCallback;

// 结果只回调一次
public final class SingleShotCallback implements ValueCallback<JSApiResult> {

    public final AtomicBoolean done;

    public final ResultCallback callback;

    public SingleShotCallback(AtomicBoolean done , ResultCallback callback) {
        this.done = done;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(JSApiResult value) {
        if (!done.get()) {
            if (value != null) {
                callback.onResult(value);
            }
            done.set(true);
        }
    }

}
