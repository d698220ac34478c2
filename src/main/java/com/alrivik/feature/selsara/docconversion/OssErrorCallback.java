/*
 * RxJava error consumer: it logs the throwable and passes Pair(false, its text) to the
 * ValueCallback, in the same shape as OssUrlCallback's failure.
 */
package com.alrivik.feature.selsara.docconversion;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;

import io.reactivex.functions.Consumer;

public final class OssErrorCallback implements Consumer {
    public final ValueCallback callback;

    public OssErrorCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void accept(Object object) {
        // The argument must be a Throwable; anything else fails the cast.
        Throwable throwable = (Throwable) object;
        ULog.i("DocConversion", "oss exception is  " + throwable);
        Pair ossError = new Pair(false, throwable.toString());
        callback.onReceiveValue(ossError);
    }
}
