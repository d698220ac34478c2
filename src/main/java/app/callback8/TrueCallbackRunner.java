/*
 * Runnable that passes Boolean.TRUE to the stored callback each time it runs, so a fixed true
 * result can be handed to anything that accepts a Runnable.
 */
package app.callback8;

import android.webkit.ValueCallback;

public final class TrueCallbackRunner implements Runnable {

    public final ValueCallback callback;

    public TrueCallbackRunner(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        Boolean result = Boolean.TRUE;
        callback.onReceiveValue(result);
    }
}
