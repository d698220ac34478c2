/*
 * Reports whether the app may place home-screen shortcuts by matching Build.MANUFACTURER against a
 * fixed list of maker substrings and asking the matched maker's own permission service. Depending
 * on the maker, that is a static reflective call, hidden AppOpsManager reflection, a launcher
 * content-provider lookup, or a reflective security-center query. checkPermission maps each vendor
 * answer onto one shared code, and hasShortcutPermission collapses that code to a boolean.
 * Exceptions inside a branch are caught, and except in the last branch they leave the default code
 * in place.
 */
package com.alrivik.feature.study.shortcut.desktop.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ShortcutPermissionAdapterHelper {
    /**
     * Lower-cased once at class load so the contains() tests match any case; the first matching
     * substring in the else-if chain picks the branch.
     */
    private static final String manufacturer = Build.MANUFACTURER.toLowerCase();
    @Retention(RetentionPolicy.SOURCE)
    public @interface PermissionResult {
    }

    /**
     * Example: a vendor branch that throws or is not matched leaves 2, so this returns true.
     */
    public static boolean hasShortcutPermission(Context context) {
        return checkPermission(context) != -1;
    }

    /**
     * The vendor check's code: 0 granted, -1 denied, 1 ask, 2 unknown.
     */
    public static int checkPermission(Context context) {
        // -1 means denied; every other result is treated as granted
        int result = 2;

        // Sends an INSTALL_SHORTCUT intent to canSendBroadcast(Context, Intent): true maps to 0,
        // false to -1, and a null return or any Throwable keeps 2.
        if (manufacturer.contains("huawei")) {
            Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            try {
                Class<?> clazz = Class.forName("com.huawei.hsm.permission.PermissionManager");
                Method method = clazz.getDeclaredMethod("canSendBroadcast", Context.class, Intent.class);
                // The class object is passed as receiver, which Method.invoke ignores only for
                // static methods; for an instance method the call throws and the Throwable catch
                // keeps 2.
                Object object = method.invoke(clazz, context, intent);
                if (object != null) {
                    // The unboxing cast throws ClassCastException on a non-Boolean return, which
                    // the Throwable catch absorbs.
                    boolean flag = (boolean) object;
                    result = flag ? 0 : -1;
                }
            } catch (ClassNotFoundException e) {
                e.getMessage();
            } catch (NoSuchMethodException e) {
                e.getMessage();
            } catch (IllegalAccessException e) {
                e.getMessage();
            } catch (InvocationTargetException e) {
                e.getMessage();
            } catch (Throwable e) {
                e.getMessage();
            }
        } else if (manufacturer.contains("xiaomi")) {
            // Calls the hidden AppOpsManager.checkOpNoThrow(int, int, String) by reflection with
            // op code 10017, this app's uid and package name; any exception keeps 2.
            try {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                String pkg = context.getApplicationContext().getPackageName();
                int uid = context.getApplicationInfo().uid;
                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getDeclaredMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Object object = checkOpNoThrowMethod.invoke(appOps, 10017, uid, pkg);
                if (object != null) {
                    String str = object.toString();
                    // Matches the string form of the returned mode: "0" maps to 0, "1" to -1, "5"
                    // to 1, and any other mode keeps 2.
                    switch (str) {
                        case "0":
                            result = 0;
                            break;
                        case "1":
                            result = -1;
                            break;
                        case "5":
                            result = 1;
                            break;
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (manufacturer.contains("oppo")) {
            // Oppo keeps the default result
        } else if (manufacturer.contains("vivo")) {
            result = VivoPermissionChecker.getShortcutPermissionState(context);
        } else if (manufacturer.contains("honor")) {
            // Asks a reflected HwPermissionManager singleton for permission info on this package,
            // sending name_key=checkHwPerm and the flag 0x01000000L.
            String key = "checkHwPerm";
            Bundle requestData = new Bundle();
            requestData.putString("name_key", key);
            String pkgName = context.getPackageName();
            Bundle ret = null;
            try {
                Class<?> clazz = Class.forName("com.hihonor.android.securitycenter.HwPermissionManager");
                Method getInstanceMethod = clazz.getDeclaredMethod("getInstance");
                Object instance = getInstanceMethod.invoke(null);
                Method m = clazz.getDeclaredMethod("getHwPermissionInfo", String.class, int.class, long.class, Bundle.class);
                ret = (Bundle) m.invoke(instance, pkgName, 0, 0x01000000L, requestData);
            } catch (Throwable e) {
                Log.e("PermissionChecker", "getHwPermissionInfoReflect failed, " + e.getMessage());
                // An empty Bundle makes the lookup below fall back to -1, so in this branch a
                // reflection failure reports denied rather than unknown.
                ret = new Bundle();
            }
            int permissionRet = ret.getInt("return_result_key", -1);
            // Only return_result_key == 1 counts as granted; any other value, including the
            // missing-key default -1, yields -1.
            boolean isGranted = permissionRet == 1;
            result = isGranted ? 0 : -1;
        }
        return result;
    }

}
