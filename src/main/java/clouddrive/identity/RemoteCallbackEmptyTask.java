/*
 * Runnable that gives its callback an empty string. getIdentityInfo posts it when no account is
 * logged in.
 */
package clouddrive.identity;

import android.webkit.ValueCallback;

public final class RemoteCallbackEmptyTask implements Runnable {
    public final ValueCallback callback;

    public RemoteCallbackEmptyTask(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void run() {
        callback.onReceiveValue("");
    }
}
