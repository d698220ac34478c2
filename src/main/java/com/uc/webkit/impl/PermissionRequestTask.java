package com.uc.webkit.impl;

/**
 * Posts a permission decision back to the owner, keyed so the owner can match it to the pending
 * request.
 */
public final class PermissionRequestTask implements Runnable {

    public final org.chromium.android_webview.permission.b_2 request;

    public final String key;

    public final QueuedWebViewClient owner;

    public PermissionRequestTask(QueuedWebViewClient owner, String key, org.chromium.android_webview.permission.b_2 request) {
        this.owner = owner;
        this.key = key;
        this.request = request;
    }

    @Override
    public final void run() {
        owner.grantPermission(key, request);
    }

}
