package callback;

import android.webkit.ValueCallback;

/**
 * Hands false to a value callback when run: the answer used when the check is switched off.
 */
public final class FalseResultRunnable implements Runnable {

    private final ValueCallback<Boolean> callback;

    public FalseResultRunnable(ValueCallback<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onReceiveValue(Boolean.FALSE);
        }
    }
}
