/*
 * On a background cancel of the manage-all-files dialog, reports the denial twice, once as a scene
 * result and once as a denied button click tagged bg_click, and then answers the ValueCallback
 * with FALSE.
 */
package com.alrivik.services.permission;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

import com.ucweb.common.util.permission.scene.ManageAllFileScene;

import scene.permission.ScenePermissionStat;

public final class ManageFileCancelListener implements DialogInterface.OnCancelListener {
    public final ValueCallback callback;
    public final PermissionDialogConfig config;
    public final ManageAllFileScene scene;

    public ManageFileCancelListener(ManageAllFileScene manageAllFileScene, PermissionDialogConfig permissionDialogConfig, ValueCallback valueCallback) {
        this.scene = manageAllFileScene;
        this.config = permissionDialogConfig;
        this.callback = valueCallback;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // config must be non-null; its denied text is the key sent with both reports.
        PermissionDialogConfig permissionDialogConfig = this.config;
        String deniedText = permissionDialogConfig.getDeniedText();
        // The third argument is true only when the config has a denied text; the last argument is
        // always false on this path.
        ScenePermissionStat.reportManageAllFileResult(this.scene, deniedText, permissionDialogConfig.getDeniedText() != null, false);
        AccessibleManager.reportDeniedButton(false, AccessibleManager.fileType, permissionDialogConfig.getDeniedText(), "bg_click");
        ValueCallback valueCallback = this.callback;
        // Both reports are sent before the callback, and they are sent even when the callback is
        // null.
        if (valueCallback != null) {
            valueCallback.onReceiveValue(Boolean.FALSE);
        }
    }
}
