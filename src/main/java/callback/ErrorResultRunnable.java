package callback;

import android.util.Log;
import android.webkit.ValueCallback;

/**
 * The error outcome of a check whose answer a value callback waits for: the check failed, so
 * there is no result to hand over and the callback is not called (its caller unboxes the value, and
 * an unknown answer must not count as either yes or no).
 */
public final class ErrorResultRunnable implements Runnable {

    private static final String TAG = "ErrorResultRunnable";

    private final ValueCallback<Boolean> callback;

    public ErrorResultRunnable(ValueCallback<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Log.w(TAG, "check failed; no result for " + callback);
    }
}
