/*
 * Forwards app-op checks to a delegate picked once, when the class loads: on API 23 and above
 * ModernOps asks AppOpsManager, below it LegacyOps answers MODE_IGNORED and a null op name, so
 * callers on old releases get no op to check.
 */
package app.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

/**
 * 供内部方法使用的权限工具
 */
final class PermissionOps {

    /**
     * Set only in the static block and never reassigned, so every call in the process uses the
     * same implementation.
     */
    private static LegacyOps delegate;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            delegate = new ModernOps();
        } else {
            delegate = new LegacyOps();
        }
    }

    public static int checkOp(Context context, String op, String packageName) {
        return delegate.checkOp(context, op, packageName);
    }

    public static String toOpName(String permission) {
        return delegate.toOpName(permission);
    }

    private static class LegacyOps {
        public int checkOp(Context context, String op, String packageName) {
            return AppOpsManager.MODE_IGNORED;
        }

        public String toOpName(String permission) {
            return null;
        }
    }

    private static class ModernOps extends LegacyOps {
        @Override
        public int checkOp(Context context, String op, String packageName) {
            return context.getSystemService(AppOpsManager.class).noteProxyOp(op, packageName);
        }

        @Override
        public String toOpName(String permission) {
            return AppOpsManager.permissionToOp(permission);
        }
    }
}
