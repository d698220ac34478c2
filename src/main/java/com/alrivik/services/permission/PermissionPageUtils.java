/*
 * Opens a settings screen where the user can change this app's permissions. jumpToPermissionPage
 * tries a vendor-specific screen when RomHelper recognizes the ROM. For two of those ROMs it first
 * uses canHandleIntent to check that an activity can handle the intent. If no vendor path
 * succeeds, or any step throws, it falls back to the standard application-details screen. Every
 * launch sets FLAG_ACTIVITY_NEW_TASK, so a non-Activity context can start it.
 */
package com.alrivik.services.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rom.RomHelper;

public class PermissionPageUtils {

    // 是否有 Activity 能处理该 intent
    static boolean canHandleIntent(@NonNull Context context, @Nullable Intent intent) {
        // From API 33 the check uses resolveActivity; below that, queryIntentActivities with
        // MATCH_DEFAULT_ONLY. A null intent gives false on either path.
        boolean canHandle = false;
        if (intent != null) {
            PackageManager packageManager = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                canHandle = null != intent.resolveActivity(packageManager);
            } else {
                final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (!list.isEmpty()) {
                    canHandle = true;
                }
            }
        }
        return canHandle;
    }

    // 打开应用详情页，并附带需要申请的权限列表
    private static boolean openAppDetailsWithList(Context context, String[] permissions) {
        // Targets this app's details page through a package URI. When permissions are given, they
        // are attached as a permissionList string array together with an isGetPermission extra set
        // to true. It always returns true; an exception from startActivity propagates to the
        // caller.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);
        if (permissions != null && permissions.length > 0) {
            Bundle bundle = new Bundle();
            List<String> permissionList = new ArrayList<>(Arrays.asList(permissions));
            // From API 33, a list containing READ_EXTERNAL_STORAGE is replaced entirely by
            // READ_MEDIA_IMAGES, and every other name is dropped. For example,
            // {READ_EXTERNAL_STORAGE, CAMERA} becomes {READ_MEDIA_IMAGES}.
            if (permissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionList.clear();
                permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
            }
            bundle.putStringArrayList("permissionList", new ArrayList<>(permissionList));
            intent.putExtras(bundle);
            intent.putExtra("isGetPermission", true);
        }
        context.startActivity(intent);
        return true;
    }

    // 跳转到系统权限设置页
    public static void jumpToPermissionPage(Context context, String[] permissions) {
        // success stays false in three cases, and each leads to the generic fallback below: the
        // ROM matches no branch, the vendor intent has no handler, or an exception was caught.
        boolean success = false;
        try {
            if (RomHelper.isMiui()) { //小米
                Intent intent = new Intent()
                        .setAction("miui.intent.action.APP_PERM_EDITOR")
                        .putExtra("extra_pkgname", context.getPackageName());
                if (canHandleIntent(context, intent)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    success = true;
                }
            } else if (RomHelper.isVivo()) {
                Intent intent = new Intent("permission.intent.action.softPermissionDetail");
                intent.putExtra("packagename", context.getPackageName());
                if (canHandleIntent(context, intent)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    success = true;
                }
            } else if (RomHelper.isEmui()) {
                // This branch skips canHandleIntent and depends on the catch to reach the fallback
                // if the launch throws.
                openAppDetailsWithList(context, permissions);
                success = true;
            }
        } catch (Throwable e) {
            Log.e("PermissionPageUtils", "jumpPermissionPage: ", e);
        }

        // The fallback opens the standard details screen without the permission extras. A failure
        // here is swallowed, so the method returns with nothing shown.
        if (!success) {
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);
                context.startActivity(intent);
            } catch (Throwable e) {
            }
        }
    }

}
