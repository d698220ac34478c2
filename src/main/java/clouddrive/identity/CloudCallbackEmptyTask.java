/*
 * Runnable that gives its callback an empty string. cacheAndNotify posts it when the fetched
 * identity list is null or empty.
 */
package clouddrive.identity;

import android.webkit.ValueCallback;

public final class CloudCallbackEmptyTask implements Runnable {
    public final ValueCallback callback;

    public CloudCallbackEmptyTask(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void run() {
        callback.onReceiveValue("");
    }
}
