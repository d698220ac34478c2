/*
 * Runnable that passes Boolean.FALSE to the stored ValueCallback when run. The callback must be
 * non-null.
 */
package webcallback2;

import android.webkit.ValueCallback;

public final class FalseCallbackRunnable implements Runnable {
    public final ValueCallback callback;

    public FalseCallbackRunnable(final ValueCallback c) {
        this.callback = c;
    }

    public final void run() {
        this.callback.onReceiveValue(Boolean.FALSE);
    }
}
