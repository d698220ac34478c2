package com.alrivik.services.permission;

import android.content.Context;

/**
 * Checks whether runtime permissions (usually a group from {@link PermissionGroups}) are already held.
 */
public final class PermissionChecker {

    private PermissionChecker() {
    }

    /**
     * True when every given permission is granted (an empty list counts as granted). Below Android M
     * and without a context the answer follows app.sysinfo.PermissionChecker.
     */
    public static boolean allGranted(Context context, String... permissions) {
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (!app.sysinfo.PermissionChecker.hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /** The same check as {@link #allGranted}. */
    public static boolean hasPermission(Context context, String... permissions) {
        return allGranted(context, permissions);
    }
}
