/*
 * Hands a new, empty JSON object to the stored value callback when run, so a caller still gets a
 * reply that carries no status.
 */
package app.files.query;

import android.webkit.ValueCallback;

import org.json.JSONObject;

public final class EmptyResultRunnable implements Runnable {
    public final ValueCallback callback;

    public EmptyResultRunnable(ValueCallback callback) {
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        JSONObject jsonObject = new JSONObject();
        this.callback.onReceiveValue(jsonObject);
    }
}
