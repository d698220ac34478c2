/*
 * Turns an OSS upload error into a failed (false, message) pair for the upload callback.
 */
package com.alrivik.feature.selsara.document.request;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;

import io.reactivex.functions.Consumer;

public final class OssUploadErrorConsumer implements Consumer {

    public final ValueCallback callback;

    public OssUploadErrorConsumer(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object error) {
        // RxJava error consumers receive a Throwable. Its toString becomes the failure message,
        // which ossCallback also passes to the tracer.
        Throwable throwable = (Throwable) error;
        ULog.i("DocumentUpload", "oss exception is  " + throwable);
        this.callback.onReceiveValue(new Pair<>(false, throwable.toString()));
    }
}
