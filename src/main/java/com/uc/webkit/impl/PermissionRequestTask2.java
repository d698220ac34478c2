/*
 * Wraps a permission request as a Runnable, so it can be queued and later passed to the client's
 * a(AwPermissionRequest) when run.
 */
package com.uc.webkit.impl;

import org.chromium.android_webview.permission.AwPermissionRequest;

public final class PermissionRequestTask2 implements Runnable {
    public final QueuedWebViewClient client;
    public final AwPermissionRequest request;

    public PermissionRequestTask2(QueuedWebViewClient client, AwPermissionRequest request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public final void run() {
        this.client.a(request);
    }
}
