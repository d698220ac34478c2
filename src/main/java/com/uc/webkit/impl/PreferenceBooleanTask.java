/*
 * Runnable that looks up a boolean for a key in the GeolocationPermissionsCore store and delivers
 * it to a ValueCallback by posting to the UI thread handler.
 */
package com.uc.webkit.impl;

import android.webkit.ValueCallback;

import org.chromium.android_webview.h4_2;
import org.chromium.base.ThreadUtils;

public final class PreferenceBooleanTask implements Runnable {
    public final GeolocationPermissionsCore holder;
    public final String key;
    public final ValueCallback<Boolean> callback;

    public PreferenceBooleanTask(GeolocationPermissionsCore holder, String key, ValueCallback<Boolean> callback) {
        this.holder = holder;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final String key = this.key;
        final ValueCallback<Boolean> callback = this.callback;

        final h4_2 store = this.holder.store;
        // The caller's callback is wrapped by ValueCallbacks.wrap; bind later turns the value into
        // a Runnable that can be posted.
        final ValueCallbackAdapter callbackFinal = ValueCallbacks.wrap(callback);

        // The key is first turned into the stored key by store.d, and that key is read from
        // store.b with false given as the default.
        final String fullKey = store.d(key);
        final boolean value = store.b.getBoolean(fullKey, false);

        // The result is posted to the ThreadUtils.getUiThreadHandler() handler instead of being delivered on the
        // thread running this task.
        final Runnable task = callbackFinal.bind(Boolean.valueOf(value));
        ThreadUtils.getUiThreadHandler().post(task);
    }
}
