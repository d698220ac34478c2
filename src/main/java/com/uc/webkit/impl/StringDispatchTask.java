/*
 * Runnable that, when run, passes the captured key to the b method of the
 * GeolocationPermissionsCore store. The store field is read at that moment rather than at
 * construction.
 */
package com.uc.webkit.impl;

import org.chromium.android_webview.h4_2;

public final class StringDispatchTask implements Runnable {

    public final GeolocationPermissionsCore holder;
    public final String key;

    public StringDispatchTask(GeolocationPermissionsCore holder, String key) {
        this.holder = holder;
        this.key = key;
    }

    @Override
    public final void run() {
        final String key = this.key;
        h4_2 store = holder.store;
        store.b(key);
    }
}
