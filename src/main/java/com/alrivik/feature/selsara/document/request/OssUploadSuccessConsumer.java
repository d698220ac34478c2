/*
 * Turns an OSS upload result pair into the upload callback's pair, taking the first element as the
 * stored file URL.
 */
package com.alrivik.feature.selsara.document.request;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;

import io.reactivex.functions.Consumer;
import app.util5.StringUtils2;

public final class OssUploadSuccessConsumer implements Consumer {

    public final ValueCallback callback;

    public OssUploadSuccessConsumer(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object pair) {
        String url = (String) ((Pair) pair).first;
        ULog.i("DocumentUpload", "oss url is  " + url);
        // A blank URL counts as a failure with the message "empty url", so the URL submit step is
        // skipped.
        if (StringUtils2.isBlank(url)) {
            this.callback.onReceiveValue(new Pair<>(false, "empty url"));
        } else {
            this.callback.onReceiveValue(new Pair<>(true, url));
        }
    }
}
