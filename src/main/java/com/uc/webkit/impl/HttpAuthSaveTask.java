/*
 * Writes one row of host, realm, username and password into the owner's httpauth table when run.
 * The values are captured at construction but written only at run time, so the insert happens on
 * the thread that executes the task.
 */
package com.uc.webkit.impl;

import android.content.ContentValues;

public final class HttpAuthSaveTask implements Runnable {
    public final WebViewDatabaseAdapter owner;
    public final String host;
    public final String realm;
    public final String username;
    public final String password;

    public HttpAuthSaveTask(WebViewDatabaseAdapter owner, String host, String realm, String username, String password) {
        this.owner = owner;
        this.host = host;
        this.realm = realm;
        this.username = username;
        this.password = password;
    }

    @Override
    public final void run() {
        org.chromium.android_webview.v7_2 store = owner.authDatabase;
        String host = this.host;
        String realm = this.realm;
        String username = this.username;
        String password = this.password;
        // Host and realm must both be non-null and authDatabase.b() must return true; otherwise
        // nothing is written and no error is raised, while a null username or password is still
        // stored.
        if (!(host == null || realm == null) && store.b()) {
            ContentValues values = new ContentValues();
            values.put("host", host);
            values.put("realm", realm);
            values.put("username", username);
            values.put("password", password);
            store.a.insert("httpauth", "host", values);
        }
    }
}
