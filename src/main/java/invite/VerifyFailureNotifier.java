/*
 * Posted when the verify request fails; it passes failed to the callback without logging.
 */
package invite;

import android.webkit.ValueCallback;

public final class VerifyFailureNotifier implements Runnable {
    public final ValueCallback callback;

    public VerifyFailureNotifier(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.onReceiveValue("failed");
    }
}
