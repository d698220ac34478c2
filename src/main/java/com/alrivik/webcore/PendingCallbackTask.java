/*
 * A Runnable that delivers one key/value pair to a ValueCallback as a single-entry HashMap when it
 * runs.
 */
package com.alrivik.webcore;

import android.webkit.ValueCallback;

import java.util.HashMap;

public final class PendingCallbackTask implements Runnable {

    public final ValueCallback callback;

    public final String key;

    public final String value;

    public PendingCallbackTask(String key, String value, ValueCallback callback) {
        this.key = key;
        this.value = value;
        this.callback = callback;
    }

    @Override
    final public void run() {
        // A new map is built on every run. For example, key "k" with value "v" reaches the
        // callback as {k=v}.
        HashMap partUpdate = new HashMap();
        partUpdate.put(this.key, this.value);

        this.callback.onReceiveValue(partUpdate);
    }
}
