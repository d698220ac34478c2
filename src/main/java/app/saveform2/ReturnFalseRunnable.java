/*
 * Runnable that reports false to its callback. The callback must be non-null, because run calls it
 * unconditionally.
 */
package app.saveform2;

import android.webkit.ValueCallback;

public final class ReturnFalseRunnable implements Runnable {

    public ReturnFalseRunnable(ValueCallback callback) {
        this.callback = callback;
    }

    public final ValueCallback callback;

    @Override
    public void run() {
        callback.onReceiveValue(false);
    }
}
