/*
 * Handles the two buttons of a permission-denied dialog. The positive button reports the click as
 * accepted, opens the permission page for the held permissions and then calls positiveListener
 * with the positive id. The negative button reports the click as refused and calls the same
 * listener with the negative id. Any other button id does nothing.
 */
package com.alrivik.services.permission;

import android.content.Context;
import android.content.DialogInterface;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;

public final class PermissionDialogClickListener implements DialogClickListener {
    public final Context context;
    public final ProDialog3 dialog;
    public final String message;
    public final DialogInterface.OnClickListener positiveListener;
    public final String[] permissions;

    public PermissionDialogClickListener(String[] permissions, String message, Context context, DialogInterface.OnClickListener onClickListener, ProDialog3 dialog) {
        this.permissions = permissions;
        this.message = message;
        this.context = context;
        this.positiveListener = onClickListener;
        this.dialog = dialog;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog, int i, Object obj) {
        int positiveId = ProDialog4.BUTTON_POSITIVE;
        String[] permissions = this.permissions;
        String message = this.message;
        Context context = this.context;
        // One listener receives both outcomes and tells them apart by the id in its second
        // argument; it is given the ProDialog3 held here rather than the clicked dialog.
        DialogInterface.OnClickListener onClickListener = this.positiveListener;
        ProDialog3 dialog = this.dialog;
        if (i != positiveId) {
            int negativeId = ProDialog4.BUTTON_NEGATIVE;
            if (i == negativeId) {
                String ignoredType = AccessibleManager.fileType;
                // Reporting needs at least one permission; the forward to the listener happens
                // either way.
                if (!(permissions == null || permissions.length <= 0)) {
                    AccessibleManager.reportDeniedButton(false, AccessibleManager.permissionType(permissions), message, "btn_click");
                }
                if (onClickListener != null) {
                    onClickListener.onClick(dialog, negativeId);
                }
            }
        } else {
            String ignoredType = AccessibleManager.fileType;
            if (permissions != null && permissions.length > 0) {
                AccessibleManager.reportDeniedButton(true, AccessibleManager.permissionType(permissions), message, "btn_click");
            }
            // Runs before the listener, so the listener is only called after the permission page
            // has been asked to open.
            PermissionPageUtils.jumpToPermissionPage(context, permissions);
            if (onClickListener != null) {
                onClickListener.onClick(dialog, positiveId);
            }
        }
        // Every path returns false, including clicks that did nothing.
        return false;
    }
}
