/*
 * Runnable that tells a stored ValueCallback true when run; a null callback makes it do nothing,
 * so it can be posted without a check.
 */
package ai.request;

import android.webkit.ValueCallback;

/**
 * 回调接口时执行回调
 */
public final class ReceiveTrueRunnable implements Runnable {

    public final ValueCallback callback;

    public ReceiveTrueRunnable(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onReceiveValue(true);
        }
    }
}
