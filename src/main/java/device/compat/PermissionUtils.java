/*
 * Wraps Android window-permission checks and overlay window type selection across platform
 * versions. The permission check calls AppOpsManager.checkOp through reflection. The overlay type
 * is chosen by SDK level, and below O a lazily computed flag picks between the toast and
 * system-alert window types.
 */
package device.compat;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.WindowManager;

import java.lang.reflect.Method;

import app.context2.AppContextHolder;
import app.reflect.ReflectUtil2;

public class PermissionUtils {
    public static boolean hasFloatWindowPermission(Context context) {
        // A null context is replaced by the application context, so callers may pass null.
        if (context == null) {
            context = AppContextHolder.getAppContext();
        }
        new ContextWrapper(context);
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService("appops");
        boolean ret = true;
        try {
            Class<?> clazz = AppOpsManager.class;
            Method method = clazz.getMethod("checkOp", int.class, int.class, String.class);
            // op 24: system alert window
            Object obj = method.invoke(appOpsManager, 24, Binder.getCallingUid(), context.getApplicationContext().getPackageName());
            // Mode 0 is AppOpsManager.MODE_ALLOWED. Any other mode counts as not permitted, and so
            // does any reflection failure.
            ret = ((Integer) obj).intValue() == 0;
        } catch (Exception ignore) {
            ret = false;
        }
        return ret;
    }

    /**
     * This holder's static block runs only on first access, so the Toast$TN reflection happens
     * lazily from getOverlayWindowType.
     */
    private static class ToastWindowHolder {
        static boolean useAlertWindowType;

        static {
            if (Build.VERSION.SDK_INT <= 24) {
                boolean fallback = false;
                Class<?> tnClass;
                try {
                    tnClass = Class.forName("android.widget.Toast$TN");
                } catch (Throwable t) {
                    tnClass = null;
                }
                //noinspection unchecked
                fallback = ReflectUtil2.findMethodOrNull(tnClass, "show", IBinder.class) == null;
                // The flag is true when no Toast$TN.show(IBinder) method is found, and then
                // getOverlayWindowType returns TYPE_TOAST.
                useAlertWindowType = fallback;
            } else {
                useAlertWindowType = false;
            }
        }
    }

    /**
     * API 26 and later always get TYPE_APPLICATION_OVERLAY. On API 25 the flag is false, so the
     * result is TYPE_SYSTEM_ALERT.
     */
    public static int getOverlayWindowType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return ToastWindowHolder.useAlertWindowType ?
                WindowManager.LayoutParams.TYPE_TOAST :
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    }

}
