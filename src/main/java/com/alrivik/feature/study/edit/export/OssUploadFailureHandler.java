/*
 * Handles a failed upload by logging the error text under the oss_export tag and reporting a Pair
 * of FALSE and that same text to the callback.
 */
package com.alrivik.feature.study.edit.export;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;

import io.reactivex.functions.Consumer;

public final class OssUploadFailureHandler implements Consumer {
    public final ValueCallback val$callback;

    public OssUploadFailureHandler(ValueCallback valueCallback) {
        this.val$callback = valueCallback;
    }

    @Override // functions.Consumer2
    public final void accept(Object th2) {
        ULog.i("oss_export", "oss upload fail, " + th2.toString());
        // The callback is invoked without a null check, so it must be supplied non-null.
        this.val$callback.onReceiveValue(new Pair(Boolean.FALSE, th2.toString()));
    }
}
