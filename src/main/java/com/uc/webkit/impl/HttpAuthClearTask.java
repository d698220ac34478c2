/*
 * When run, deletes from the owner's httpauth table with no selection, so no host or realm limits
 * it, and only if authDatabase.b() returns true; otherwise nothing happens.
 */
package com.uc.webkit.impl;

public final class HttpAuthClearTask implements Runnable {
    public final WebViewDatabaseAdapter owner;

    public HttpAuthClearTask(WebViewDatabaseAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        org.chromium.android_webview.v7_2 store = owner.authDatabase;
        if (store.b()) {
            store.a.delete("httpauth", null, null);
        }
    }
}
