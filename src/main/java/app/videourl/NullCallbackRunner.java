/*
 * Delivers null to the wrapped ValueCallback when run; the callback must be non-null, since run
 * calls it without a check.
 */
package app.videourl;

import android.webkit.ValueCallback;

/**
 * 以 null 调用回调
 */
public final class NullCallbackRunner implements Runnable {

    public final ValueCallback callback;

    public NullCallbackRunner(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onReceiveValue(null);
    }
}
