/*
 * Records the storage permission as granted for one scene when the positive button of a dialog is
 * clicked, and logs that.
 */
package com.alrivik.services.permission;

import android.content.DialogInterface;

import com.uc.sdk.ulog.ULog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.ucweb.common.util.permission.scene.StorageScene;

import scene.permission.ScenePermissionManager;

public final class StorageGrantClickListener implements DialogInterface.OnClickListener {
    public final StorageScene scene;

    public StorageGrantClickListener(StorageScene storageScene) {
        this.scene = storageScene;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Other buttons change nothing, so a negative click leaves the scene's stored state as it
        // was.
        if (i == ProDialog4.BUTTON_POSITIVE) {
            ScenePermissionManager.setStorageGranted(this.scene, true);
            ULog.i("PermissionsUtil", "user granted when showDeniedDialog");
        }
    }
}
