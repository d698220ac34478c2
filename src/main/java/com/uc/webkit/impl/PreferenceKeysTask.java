package com.uc.webkit.impl;

import android.webkit.ValueCallback;

import java.util.HashSet;
import java.util.Set;

import org.chromium.android_webview.h4_2;
import org.chromium.base.ThreadUtils;

public final class PreferenceKeysTask implements Runnable {
    public final GeolocationPermissionsCore holder;
    public final ValueCallback<Set<String>> callback;

    public PreferenceKeysTask(GeolocationPermissionsCore holder, ValueCallback<Set<String>> callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final ValueCallback<Set<String>> callback = this.callback;

        final h4_2 store = this.holder.store;
        final ValueCallbackAdapter callbackFinal = ValueCallbacks.wrap(callback);
        // With a prefix "p_", a stored key "p_site" is returned as "site"; if no key matches, the
        // set stays empty.
        Set<String> keys = new HashSet<>();

        // Collect the stored keys that carry the store's prefix, without that prefix.
        for (final String key : store.b.getAll().keySet()) {
            if (key.startsWith(store.a)) {
                keys.add(key.substring(store.a.length()));
            }
        }

        Set<String> keySet = keys;

        // The set is posted to the ThreadUtils.getUiThreadHandler() handler, so the callback runs there rather than
        // on this thread.
        final Runnable task = callbackFinal.bind(keySet);
        ThreadUtils.getUiThreadHandler().post(task);
    }
}
