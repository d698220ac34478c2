/*
 * Keeps a single b_2 instance in a final field.
 */
package com.uc.webkit.impl;

import org.chromium.android_webview.permission.b_2;

public final class PermissionRequestHolder {
    public final b_2 req;

    public PermissionRequestHolder(b_2 req) {
        this.req = req;
    }
}
