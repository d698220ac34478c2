/*
 * Posted when the verify request is cancelled; it passes the status string cancel to the callback.
 */
package invite;

import android.webkit.ValueCallback;

public final class VerifyCancelNotifier implements Runnable {
    public final ValueCallback callback;

    public VerifyCancelNotifier(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.onReceiveValue("cancel");
    }
}
