package com.alrivik.feature.setting;

import android.webkit.ValueCallback;

import java.util.Set;

/**
 * Passes the set of origins straight to the wrapped callback; loadPermissions wraps its own
 * handler in it.
 */
class WebLocationOriginsCallback implements ValueCallback<Set<String>> {
    final ValueCallback callback;

    WebLocationOriginsCallback(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Set<String> origins) {
        this.callback.onReceiveValue(origins);
    }
}
