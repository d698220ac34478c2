/*
 * Reads the shortcut permission a launcher stores per app by querying its favorites content
 * provider and finding a row whose title equals this app's label. That row's shortcutPermission
 * column is mapped onto the shared code: 1 or 17 give -1, 16 gives 0, 18 gives 1. A missing
 * resolver or cursor, no match, an unknown value or any exception gives 2.
 */
package com.alrivik.feature.study.shortcut.desktop.permission;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

class VivoPermissionChecker {
    public static int getShortcutPermissionState(@NonNull Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return 2;
        }
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(Uri.parse("content://com.bbk.launcher2.settings/favorites"), null, null, null, null);
            if (cursor == null) {
                return 2;
            }
            // Keeps scanning past a matching title whose shortcutPermission is not recognised; the
            // first match with a known value returns.
            while (cursor.moveToNext()) {
                String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                // The label is reloaded for every row; a null or empty label never equals a
                // non-empty title, so nothing matches and 2 is returned.
                if (!TextUtils.isEmpty(title) && title.equals(getAppLabel(context))) {
                    int shortcutPermission = cursor.getInt(cursor.getColumnIndexOrThrow("shortcutPermission"));
                    switch (shortcutPermission) {
                        case 1:
                        case 17:
                            return -1;
                        case 16:
                            return 0;
                        case 18:
                            return 1;
                    }
                }
            }
            return 2;
        } catch (Exception e) {
            // A missing column from getColumnIndexOrThrow or a provider error reaches here; the
            // cursor is closed in finally and 2 is returned.
            e.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 2;
    }

    private static String getAppLabel(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            // Null when getPackageInfo returns null; a package that cannot be found gives the
            // empty string instead.
            return packageInfo == null ? null : packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
