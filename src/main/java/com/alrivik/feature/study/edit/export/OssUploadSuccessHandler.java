/*
 * Handles a finished upload by deleting the local file and logging both halves of the result pair.
 * It then reports a Pair of TRUE and the URL to the callback, or FALSE and "empty url" when the
 * first element is blank.
 */
package com.alrivik.feature.study.edit.export;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;

import io.reactivex.functions.Consumer;
import app.util5.StringUtils2;

import java.io.File;

public final class OssUploadSuccessHandler implements Consumer {
    public final File val$file;
    public final ValueCallback val$callback;

    public OssUploadSuccessHandler(File file, ValueCallback valueCallback) {
        this.val$file = file;
        this.val$callback = valueCallback;
    }

    @Override
    public final void accept(Object obj) {
        Pair pair = (Pair) obj;
        // The file is deleted before the URL is checked, so it is removed even when the result
        // counts as a failure; the delete result is ignored.
        this.val$file.delete();
        ULog.i("oss_export", "oss upload success, " + (String) pair.first + "," + (String) pair.second);
        // Both pair elements are treated as Strings, and only the first one is used as the
        // reported URL.
        Object url = pair.first;
        if (StringUtils2.isBlank((String) url)) {
            this.val$callback.onReceiveValue(new Pair(Boolean.FALSE, "empty url"));
        } else {
            this.val$callback.onReceiveValue(new Pair(Boolean.TRUE, (String) url));
        }
    }
}
