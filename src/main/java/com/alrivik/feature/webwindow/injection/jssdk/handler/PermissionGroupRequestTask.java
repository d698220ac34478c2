/*
 * Runnable that shows the permission-denied dialog for the general permission group. It uses the
 * application context, the given permission and scene, and the custom message text.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import app.context2.AppContextHolder;
import com.alrivik.services.permission.PermissionGroups;
import com.alrivik.services.permission.PermissionsUtil;

public final class PermissionGroupRequestTask implements Runnable {
    public final String permission;
    public final String message;
    public final String scene;

    public PermissionGroupRequestTask(String permission, String message, String scene) {
        this.permission = permission;
        this.message = message;
        this.scene = scene;
    }

    @Override
    public final void run() {
        // A null or empty message is passed as null rather than as an empty string.
        PermissionsUtil.showDeniedDialogWithText(AppContextHolder.getContext(), this.permission, TextUtils.isEmpty(this.message) ? null : this.message, PermissionGroups.generalPermissions, this.scene);
    }
}
