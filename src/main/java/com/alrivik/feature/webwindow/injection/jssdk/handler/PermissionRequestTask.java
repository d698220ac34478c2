/*
 * Runnable that shows the permission-denied dialog for the storage permission group. It passes the
 * given permission, the optional message, the tag and a PermissionCallback built from the storage
 * scene.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.alrivik.services.permission.PermissionGroups;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.StorageScene;

import app.context2.AppContextHolder;

public final class PermissionRequestTask implements Runnable {
    public final String permission;
    public final String message;
    public final StorageScene scene;
    public final String tag;

    public PermissionRequestTask(String permission, String message, StorageScene scene, String tag) {
        this.permission = permission;
        this.message = message;
        this.scene = scene;
        this.tag = tag;
    }

    @Override
    public final void run() {
        // An empty message becomes null, the fifth argument is always null, and each run creates a
        // new PermissionCallback.
        PermissionsUtil.showDeniedDialog(AppContextHolder.getContext(), this.permission, TextUtils.isEmpty(this.message) ? null : this.message, new PermissionCallback(this.scene), null, PermissionGroups.storagePermissions, this.tag);
    }
}
