/*
 * Queued by QueuedWebViewClient while deferring; running it calls that client's
 * onPermissionRequest again, which forwards the request once deferring is off or queues it anew.
 */
package com.uc.webkit.impl;

import org.chromium.android_webview.permission.AwPermissionRequest;

public final class PermissionRequestTask3 implements Runnable {
    public final QueuedWebViewClient client;
    public final AwPermissionRequest request;

    public PermissionRequestTask3(QueuedWebViewClient queuedWebViewClient, AwPermissionRequest awPermissionRequest) {
        this.client = queuedWebViewClient;
        this.request = awPermissionRequest;
    }

    @Override
    public final void run() {
        this.client.onPermissionRequest(this.request);
    }
}
