package callback;

import android.webkit.ValueCallback;

/**
 * Hands a boolean result to a value callback when run (posted to the thread that must receive it).
 */
public final class BooleanResultRunnable implements Runnable {

    private final ValueCallback<Boolean> callback;
    private final boolean value;

    public BooleanResultRunnable(ValueCallback<Boolean> callback, boolean value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onReceiveValue(value);
        }
    }
}
