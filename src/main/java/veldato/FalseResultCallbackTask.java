/*
 * Delivers 0 to a ValueCallback, ignoring the result passed to its constructor; BitmapCheckTask
 * uses it when detection is switched off.
 */
package veldato;

import android.webkit.ValueCallback;

public final class FalseResultCallbackTask implements Runnable {

    public final ValueCallback callback;

    public FalseResultCallbackTask(ValueCallback callback, int result) {
        this.callback = callback;
    }

    public final void run() {
        Integer valueOf = 0;
        this.callback.onReceiveValue(valueOf);
    }
}
