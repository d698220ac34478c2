/*
 * Receives an image classification result, hands the timings to a background task, then maps the
 * class to the sniffer answer: the path for TEXT, and null for UNKNOWN or a null result.
 */
package com.alrivik.feature.study.main.util;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.detector.image.Classify;
import com.ucweb.common.util.thread.ThreadManager;

public final class ClassifyResultCallback implements ValueCallback<Classify> {

    /** callback */
    public final ImageSnifferHelper.SnifferCallback callback;

    public final long startTime;
    public final boolean initComplete;
    public final String path;

    public final long sniffElapsed;

    public ClassifyResultCallback(long startTime, long sniffElapsed, boolean initComplete, ImageSnifferHelper.SnifferCallback callback, String path) {
        this.startTime = startTime;
        this.sniffElapsed = sniffElapsed;
        this.initComplete = initComplete;
        this.callback = callback;
        this.path = path;
    }

    @Override
    public final void onReceiveValue(Classify classify) {
        // Measures detection time from startTime, which the caller sets just before detectImage;
        // sniffElapsed separately covers the earlier media query.
        long finalElapsed = System.currentTimeMillis() - startTime;
        // Posted before any branch below, so the timing task runs for every result, including
        // null.
        ThreadManager.execute(new SnifferSingleImageHelper$1(finalElapsed, classify, sniffElapsed, initComplete));


        if (classify == null) {
            callback.onResult(null);
            return;
        }
        switch (classify) {
            case UNKNOWN:
                callback.onResult(null);
                break;

            case TEXT:
                callback.onResult(path);
                break;
        }
    }
}
