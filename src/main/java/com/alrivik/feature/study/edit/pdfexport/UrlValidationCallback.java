/*
 * Checks the first element of a Pair for a URL and reports to the wrapped ValueCallback a Pair of
 * TRUE and the URL, or FALSE and the text empty url when it is null or empty. The second element
 * of the incoming pair is not read.
 */
package com.alrivik.feature.study.edit.pdfexport;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import io.reactivex.functions.Consumer;

public final class UrlValidationCallback implements Consumer {
    public final ValueCallback valueCallback;

    public UrlValidationCallback(ValueCallback valueCallback) {
        this.valueCallback = valueCallback;
    }

    @Override
    public final void accept(Object obj) {
        Pair pair = (Pair) obj;
        String url = (String) pair.first;
        boolean isUrlValid = !TextUtils.isEmpty(url);
        ValueCallback valueCallback = this.valueCallback;
        if (isUrlValid) {
            valueCallback.onReceiveValue(new Pair(Boolean.TRUE, url));
        } else {
            valueCallback.onReceiveValue(new Pair(Boolean.FALSE, "empty url"));
        }
    }
}
