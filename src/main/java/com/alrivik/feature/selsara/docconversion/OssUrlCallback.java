/*
 * RxJava consumer for an OSS result: it takes the URL from pair.first and hands the ValueCallback
 * Pair(true, url), or Pair(false, "empty url") when the URL is blank.
 */
package com.alrivik.feature.selsara.docconversion;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;

import app.util5.StringUtils2;
import io.reactivex.functions.Consumer;

public final class OssUrlCallback implements Consumer {
    /**
     * Receives both outcomes, always as a pair whose first element is a Boolean.
     */
    public final ValueCallback callback;

    public OssUrlCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void accept(Object object) {
        Pair pair = (Pair) object;
        String url = (String) pair.first;
        ULog.i("DocConversion", "oss url is  " + url);
        if (StringUtils2.isBlank(url)) {
            callback.onReceiveValue(new Pair(false, "empty url"));
        } else {
            callback.onReceiveValue(new Pair(true, url));
        }
    }
}
