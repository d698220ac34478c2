/*
 * Handles the negative button of the permission dialog: a click denies the request through
 * PermissionRequestHandler.applyDecision, which stores nothing, so that origin is asked again on
 * its next request.
 */
package com.uc.sdk_glue.webkit;

import android.content.DialogInterface;

import com.uc.webview.export.PermissionRequest;

public final class DenyClickListener implements DialogInterface.OnClickListener {
    public final PermissionRequestHandler handler;
    public final PermissionRequest request;

    public DenyClickListener(PermissionRequestHandler handler, PermissionRequest request) {
        this.handler = handler;
        this.request = request;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PermissionRequestHandler.applyDecision(this.request, false);
    }
}
