/*
 * Runnable that delivers false, autoboxed to Boolean, to the stored ValueCallback when run.
 */
package webcallback2;

import android.webkit.ValueCallback;

public final class FalseCallbackTask implements Runnable {
    public final ValueCallback callback;

    public FalseCallbackTask(final ValueCallback cb) {
        this.callback = cb;
    }

    @Override
    public final void run() {
        callback.onReceiveValue(false);
    }
}
