/*
 * Runnable whose only job is to hand null to the wrapped ValueCallback.
 */
package miniseries;

import android.webkit.ValueCallback;

public final class NullCallbackTask implements Runnable {
    public final ValueCallback<Object> callback;

    public NullCallbackTask(ValueCallback<Object> valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void run() {
        // Requires a non-null callback; no check guards this call.
        this.callback.onReceiveValue(null);
    }
}
