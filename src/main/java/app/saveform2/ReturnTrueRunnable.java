/*
 * Runnable that reports true to its callback and serves as the login dialog's action. run expects
 * a non-null callback.
 */
package app.saveform2;

import android.webkit.ValueCallback;

public final class ReturnTrueRunnable implements Runnable {

    public final ValueCallback callback;

    public ReturnTrueRunnable(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onReceiveValue(true);
    }
}
