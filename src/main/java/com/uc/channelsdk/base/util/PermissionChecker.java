/*
 * Decides once per process whether READ_PHONE_STATE is granted, then caches the answer in static
 * fields. Later calls return the cached value without looking at their context.
 */
package com.uc.channelsdk.base.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

public class PermissionChecker {
  private static Method checkSelfPermissionMethod = null;
  private static boolean hasPermission = false;
  /**
   * True on API 23 and above or on the preview codename; below that, ret keeps PERMISSION_GRANTED
   * and the permission counts as held.
   */
  private static boolean needsRuntimeCheck = "MNC".equals(Build.VERSION.CODENAME) || Build.VERSION.SDK_INT >= 23;
  private static boolean permissionChecked = false;

  public static boolean hasPhoneInfoPermission(Context context) {
    int ret = PackageManager.PERMISSION_GRANTED;
    if (permissionChecked) {
      return hasPermission;
    }
    if (needsRuntimeCheck) {
      // A null context or any reflection failure leaves ret at -1, and that is cached as denied,
      // so a first call made with a null context fixes false for the process.
      ret = -1;
      if ((context != null)) {
        try {
          if (checkSelfPermissionMethod == null) {
            checkSelfPermissionMethod = context.getClass().getMethod("checkSelfPermission", String.class);
            checkSelfPermissionMethod.setAccessible(true);
          }
          ret = ((Integer) checkSelfPermissionMethod.invoke(context, Manifest.permission.READ_PHONE_STATE));
        } catch (Exception e) {
          Logger.e(Logger.TAG, "checkSelfPermission Error", e);
        }
      }
    }
    hasPermission = (ret == PackageManager.PERMISSION_GRANTED);
    permissionChecked = true;
    return hasPermission;
  }
}
