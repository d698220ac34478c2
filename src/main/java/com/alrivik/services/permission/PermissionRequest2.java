/*
 * Wraps one batch of runtime permission names for one context. It performs the check and request
 * calls by reflection on the context's own class, caching each looked-up Method in a static field
 * under the class lock. refreshPermissions must run before getDeniedPermissions or
 * requestDeniedPermissions, because it fills deniedIndices with the positions of names that are
 * not granted. Coordination goes through the PermissionRequestManager singleton. requestKey, a
 * hash of the names, detects recent or duplicate requests, and requestCode cancels a pending task
 * once access is known.
 */
package com.alrivik.services.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionRequest2 {

    /**
     * When false, isCachedGranted returns false without consulting the manager.
     */
    private boolean enabled = true;

    /**
     * Computed once when the class loads. When it is false, every check reports granted,
     * shouldShowRationale reports false, and refreshPermissions succeeds without checking
     * anything.
     */
    private static boolean supported = "".equals(Build.VERSION.CODENAME) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    private String[] permissions;
    private int requestCode;
    /**
     * Holds positions into permissions rather than names, so getDeniedPermissions can rebuild the
     * denied names in their original order.
     */
    private List<Integer> deniedIndices;
    private int requestKey;
    private Context context;

    // method cache
    private static Method requestPermissionsMethod;
    private static Method shouldShowRationaleMethod;
    private static Method checkSelfPermissionMethod;

    /**
     * requestKey is a polynomial hash over the names in order, starting at 1 with base 97, where a
     * null name counts as 0. For example, one name with hash h gives 97 + h. The int wraps
     * silently on overflow, and the same names in another order give a different key. Null or
     * empty permissions give -1.
     */
    public PermissionRequest2(Context context, int requestCode, String[] permissions) {
        this.context = context;
        this.requestCode = requestCode;
        this.permissions = permissions;
        deniedIndices = new ArrayList<>();

        int key = 1;
        if (this.permissions != null && this.permissions.length > 0) {
            for (String permission : this.permissions) {
                int code = permission == null ? 0 : permission.hashCode();
                key = key * 97 + code;
            }
        } else {
            key = -1;
        }
        this.requestKey = key;
    }

    // 是否授予权限
    public static boolean isGranted(Context context, String permission) {
        // Reports true on unsupported platforms; a null context reports false.
        return checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // 是否授予权限
    /** Settings' name for {@link #allGranted}. */
    public static boolean hasPermission(Context context, @NonNull String[] permission) {
        return allGranted(context, permission);
    }

    /**
     * Stops at the first name that reports PERMISSION_DENIED, and an empty array returns true. A
     * null array throws NullPointerException in the loop.
     */
    public static boolean allGranted(Context context, @NonNull String[] permission) {
        boolean allGranted = true;
        for (String p : permission) {
            if (checkSelfPermission(context, p) == PackageManager.PERMISSION_DENIED) {
                allGranted = false;
                break;
            }
        }
        return allGranted;
    }

    /**
     * Returns PERMISSION_DENIED for a null context, and also when the reflective lookup or call
     * throws. Callers therefore see such failures as denials.
     */
    static int checkSelfPermission(Context context, String permission) {
        if (!supported) {
            return PackageManager.PERMISSION_GRANTED;
        }
        if (context == null) {
            return PackageManager.PERMISSION_DENIED;
        }

        // All three cached Method fields share the class lock. shouldShowRationale takes the same
        // lock by being static synchronized, and requestDeniedPermissions locks it explicitly.
        synchronized (PermissionRequest2.class) {
            try {
                if (checkSelfPermissionMethod == null) {
                    // getMethod finds public methods, including inherited ones, so a context
                    // subclass resolves checkSelfPermission as declared on Context.
                    checkSelfPermissionMethod = context.getClass().getMethod(
                            "checkSelfPermission", new Class[]{String.class});
                    checkSelfPermissionMethod.setAccessible(true);
                }
                return (Integer) checkSelfPermissionMethod.invoke(context, permission);
            } catch (Exception ignore) {
            }

            return PackageManager.PERMISSION_DENIED;
        }
    }

    /**
     * Returns false on unsupported platforms, for a null context, and whenever the lookup or call
     * throws. A context without a public shouldShowRequestPermissionRationale method therefore
     * yields false.
     */
    public static synchronized boolean shouldShowRationale(Context context, String permission) {
        if (!supported) {
            return false;
        }
        if (context == null) {
            return false;
        }

        try {
            if (shouldShowRationaleMethod == null) {
                shouldShowRationaleMethod = context.getClass().getMethod(
                        "shouldShowRequestPermissionRationale", new Class[]{String.class});
                shouldShowRationaleMethod.setAccessible(true);
            }
            Object result = shouldShowRationaleMethod.invoke(context, permission);
            return (Boolean) result;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Rebuilds deniedIndices from scratch on every call. When nothing is denied, it cancels the
     * manager task registered under requestCode and returns true. A null permissions array counts
     * as all granted.
     */
    public boolean refreshPermissions() {
        deniedIndices.clear();
        // Unsupported platforms return true with an empty denied list and cancel no task.
        if (!supported) {
            return true;
        }
        if (permissions != null) {
            for (int i = 0; i < permissions.length; i++) {
                if (checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    deniedIndices.add(i);
                }
            }
        }
        boolean granted = 0 == deniedIndices.size();
        if (granted) {
            PermissionRequestManager.PermissionManagerHolder.getInstance().cancelTask(requestCode);
        }
        return granted;
    }

    /**
     * Returns a new array sized by the last refreshPermissions result; before any refresh the
     * array is empty.
     */
    public String[] getDeniedPermissions() {
        int deniedPermissionsCount = deniedIndices.size();
        String[] deniedPermissions = new String[deniedPermissionsCount];
        for (int i = 0; i < deniedPermissionsCount; i++) {
            deniedPermissions[i] = permissions[deniedIndices.get(i)];
        }
        return deniedPermissions;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int getRequestKey() {
        return requestKey;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * 检查最近是否请求过，避免多个地方同时请求
     */
    public boolean isCachedGranted() {
        if (!enabled) {
            return false;
        }

        // True when the manager has recently seen a request with the same requestKey. The pending
        // task for requestCode is then cancelled, just as in refreshPermissions.
        boolean granted = PermissionRequestManager.PermissionManagerHolder.getInstance().isRecentlyRequested(requestKey);
        if (granted) {
            PermissionRequestManager.PermissionManagerHolder.getInstance().cancelTask(requestCode);
        }
        return granted;
    }

    // 只请求denied的permission
    public void requestDeniedPermissions() {
        // Nothing is requested unless refreshPermissions found denied names. A duplicate key
        // registered in the manager also suppresses the request.
        if (deniedIndices.size() <= 0) {
            return;
        }

        if (PermissionRequestManager.PermissionManagerHolder.getInstance().hasDuplicateCode(requestKey)) {
            return;
        }

        // Only the denied subset is requested. The outcome arrives through the context's own
        // permission result callback, tagged with requestCode. Reflection failures, such as a
        // context without a public requestPermissions, are swallowed.
        String[] permissions = getDeniedPermissions();
        synchronized (PermissionRequest2.class) {
            if (context != null) {
                try {
                    if (requestPermissionsMethod == null) {
                        requestPermissionsMethod = context.getClass().getMethod(
                                "requestPermissions", new Class[]{String[].class, int.class});
                        requestPermissionsMethod.setAccessible(true);
                    }
                    requestPermissionsMethod.invoke(context, permissions, requestCode);
                } catch (Exception ignored) {
                }
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
