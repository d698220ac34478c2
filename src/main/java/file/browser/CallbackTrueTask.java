/*
 * Runnable that hands Boolean.TRUE to its stored callback; DeleteFilesTask posts it once deletion
 * finishes.
 */
package file.browser;

import android.webkit.ValueCallback;

public final class CallbackTrueTask implements Runnable {
    public final ValueCallback callback;

    public CallbackTrueTask(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.onReceiveValue(Boolean.TRUE);
    }
}
