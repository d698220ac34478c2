/*
 * Delivers a stored integer to a ValueCallback when run, so BitmapCheckTask can post the detection
 * result through ThreadManager.
 */
package veldato;

import android.webkit.ValueCallback;

public final class ResultCallbackTask implements Runnable {

    public final ValueCallback callback;

    public final int result;

    public ResultCallbackTask(ValueCallback callback, int result) {
        this.callback = callback;
        this.result = result;
    }

    public final void run() {
        Integer valueOf = this.result;
        this.callback.onReceiveValue(valueOf);
    }
}
