/*
 * Reports whether the app may write external storage: on API 23 and above by checkSelfPermission
 * alone, below it by a pid/uid permission check that an app-op check can then overrule; a null
 * context or any Throwable gives false.
 */
package app.permission;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

/**
 * 读写权限的有效性检查
 */
public class StoragePermission {
    public static boolean hasStoragePermission(Context context) {
        boolean result = false;
        try {
            if (context != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    result = (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED);
                } else {
                    final int pid = Process.myPid();
                    final int uid = Process.myUid();
                    String packageName = context.getPackageName();
                    final int permissionResult = context.checkPermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, pid, uid);

                    // Any result other than PERMISSION_DENIED counts as granted here; the app-op
                    // check below can still turn it back to false.
                    if (permissionResult != PackageManager.PERMISSION_DENIED) {
                        result = true;
                        String op = PermissionOps.toOpName(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // op 为 null 时常见于 sdk 22 及以下版本
                        if (op != null) {
                            // Without a package name the op is checked against the first package
                            // that shares this uid; if the uid has none the method returns false
                            // at once.
                            if (packageName == null) {
                                String[] packages = context.getPackageManager().getPackagesForUid(uid);
                                if (packages != null && packages.length > 0) {
                                    packageName = packages[0];
                                } else {
                                    return false;
                                }
                            }
                            final int mode = PermissionOps.checkOp(context, op, packageName);
                            // Only MODE_ALLOWED keeps the grant; MODE_IGNORED, MODE_ERRORED or any
                            // other mode denies it.
                            if (mode != AppOpsManager.MODE_ALLOWED) {
                                result = false;
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            result = false;
        }

        return result;
    }
}
