/*
 * Handles the positive button of the permission dialog: a click passes the request to
 * applyDecision, which records a grant for each requested resource under the request's origin and
 * then grants all of them.
 */
package com.uc.sdk_glue.webkit;

import android.content.DialogInterface;

import com.uc.webview.export.PermissionRequest;

public final class GrantClickListener implements DialogInterface.OnClickListener {
    public final PermissionRequestHandler handler;
    public final PermissionRequest request;

    public GrantClickListener(PermissionRequestHandler handler, PermissionRequest request) {
        this.handler = handler;
        this.request = request;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PermissionRequestHandler.applyDecision(this.request, true);
    }
}
