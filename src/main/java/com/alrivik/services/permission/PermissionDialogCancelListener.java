/*
 * Wraps another cancel listener: when the dialog is cancelled it first reports a denied click
 * tagged bg_click for the permission type of its permissions, with source as the text, and then
 * forwards the same dialog to the wrapped listener.
 */
package com.alrivik.services.permission;

import android.content.DialogInterface;

public final class PermissionDialogCancelListener implements DialogInterface.OnCancelListener {
    public final DialogInterface.OnCancelListener cancelListener;
    public final String source;
    public final String[] permissions;

    public PermissionDialogCancelListener(String[] permissions, String source, DialogInterface.OnCancelListener onCancelListener) {
        this.permissions = permissions;
        this.source = source;
        this.cancelListener = onCancelListener;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        String ignoredType = AccessibleManager.fileType;
        String[] permissions = this.permissions;
        // A null or empty permission array skips the report but still forwards the cancel.
        if (!(permissions == null || permissions.length <= 0)) {
            AccessibleManager.reportDeniedButton(false, AccessibleManager.permissionType(permissions), this.source, "bg_click");
        }
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        // The wrapped listener may be null.
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialogInterface);
        }
    }
}
