/*
 * Passes each button click of the manage-all-files dialog, together with the config, callback and
 * scene captured at construction, to PermissionsUtil.onManageAllFileDialogButton, which does all
 * the handling.
 */
package com.alrivik.services.permission;

import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.ucweb.common.util.permission.scene.ManageAllFileScene;

public final class PermissionDialogDelegate implements DialogClickListener {
    public final ValueCallback callback;
    public final PermissionDialogConfig config;
    public final ManageAllFileScene scene;

    public PermissionDialogDelegate(PermissionDialogConfig permissionDialogConfig, ValueCallback valueCallback, ManageAllFileScene manageAllFileScene) {
        this.config = permissionDialogConfig;
        this.callback = valueCallback;
        this.scene = manageAllFileScene;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog, int i, Object obj) {
        PermissionsUtil.onManageAllFileDialogButton(this.config, this.callback, this.scene, proDialog, i, obj);
        // Returns false for every button, whatever the handler did.
        return false;
    }
}
