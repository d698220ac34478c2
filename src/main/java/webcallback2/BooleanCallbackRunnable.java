/*
 * Runnable that delivers a fixed boolean to a ValueCallback when run, so the delivery can be
 * queued.
 */
package webcallback2;

import android.webkit.ValueCallback;

public final class BooleanCallbackRunnable implements Runnable {
    public final ValueCallback callback;

    public final boolean value;

    public BooleanCallbackRunnable(final ValueCallback c, final boolean value) {
        this.callback = c;
        this.value = value;
    }

    @Override
    public final void run() {
        // The primitive is autoboxed to Boolean, and callback must be non-null.
        callback.onReceiveValue(value);
    }
}
