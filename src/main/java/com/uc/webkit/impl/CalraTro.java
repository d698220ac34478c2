/*
 * Runnable that, when run, reads the store field of the GeolocationPermissionsCore given at
 * construction and calls a() on it.
 */
package com.uc.webkit.impl;

import org.chromium.android_webview.h4_2;

public final class CalraTro implements Runnable {
    public final GeolocationPermissionsCore permissions;

    public CalraTro(GeolocationPermissionsCore permissions) {
        this.permissions = permissions;
    }

    @Override
    public final void run() {
        // The store field is read when the task runs, not when it is built, so the task uses
        // whatever store is set at that moment.
        h4_2 store = permissions.store;

        store.a();
    }
}
