/*
 * Runnable that tells a stored ValueCallback false when run; a null callback makes it do nothing,
 * so it can be posted without a check.
 */
package ai.request;

import android.webkit.ValueCallback;

/**
 * 回调接口时执行回调
 */
public final class ReceiveFalseRunnable implements Runnable {

    public final ValueCallback callback;

    public ReceiveFalseRunnable(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onReceiveValue(false);
        }
    }
}
