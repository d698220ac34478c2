/*
 * Runnable that shows the denied-permission dialog on the current activity through
 * PermissionsUtil.showDeniedDialogWithText, with the stored permission and tag, and passes the
 * whole PermissionGroups.permissions list rather than only the single permission.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.content.Context;
import android.text.TextUtils;

import app.context2.AppContextHolder;

import com.alrivik.services.permission.PermissionGroups;
import com.alrivik.services.permission.PermissionsUtil;

public final class PermissionRequestTask2 implements Runnable {
    public final String permission;
    public final String message;
    public final String tag;

    public PermissionRequestTask2(String permission, String message, String tag) {
        this.permission = permission;
        this.message = message;
        this.tag = tag;
    }

    @Override
    public final void run() {
        Context context = AppContextHolder.getCurrentActivity();
        String msg = message;
        // An empty or null message is passed on as null.
        String newMsg = TextUtils.isEmpty(msg) ? null : msg;
        String[] permissions = PermissionGroups.permissions;
        PermissionsUtil.showDeniedDialogWithText(context, permission, newMsg, permissions, tag);
    }
}
