/*
 * When run, passes Classify.UNKNOWN to the held ValueCallback; the detector posts it through
 * ThreadManager.post for init failures and algorithm errors.
 */
package com.alrivik.feature.study.main.detector.image;

import android.webkit.ValueCallback;

public final class UnknownResultTask implements Runnable{

                    public final ValueCallback callback;

                    public UnknownResultTask(ValueCallback callback) {
                        this.callback = callback;
                    }

                    @Override
                    public final void run() {
                        Classify classify = Classify.UNKNOWN;
                        // The callback must be non-null. ClassifyResultCallback.onError checks
                        // this before posting, while detectImage's init listener passes its
                        // callback as given.
                        callback.onReceiveValue(classify);
                    }
}
