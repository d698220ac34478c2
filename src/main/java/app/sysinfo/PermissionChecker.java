package app.sysinfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import app.context2.AppContextHolder;

public class PermissionChecker {
  /**
   * Below Android M permissions are granted at install time, and a missing context also counts as
   * granted.
   */
  public static boolean hasPermission(String permission) {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
        || AppContextHolder.getContext() == null
        || AppContextHolder.getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
  }

  /** The same check on the given context (a null context counts as granted, as above). */
  public static boolean hasPermission(Context context, String permission) {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
        || context == null
        || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
  }

}
