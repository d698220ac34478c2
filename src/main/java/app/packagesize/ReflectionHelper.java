/*
 * Resolves hidden framework methods once, at class load: the package-size query on PackageManager
 * and the process PSS query on the object that ActivityManagerNative.getDefault returns. Each
 * lookup has its own try block, so one failure leaves only its own field null, and any method that
 * was found is made accessible.
 */
package app.packagesize;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

import packagestats.PackageStatsObserver;

@SuppressLint("NewApi")
public class ReflectionHelper {
    public static final int DEFAULT_VALUE = 0;
    private static Method getSizeInfoMethod = null;
    private static Method getProcessPssMethod = null;
    private static Object activityManager = null;

    static {
        try {
            Class cls = PackageManager.class;
            getSizeInfoMethod = cls.getDeclaredMethod("getPackageSizeInfo", String.class, PackageStatsObserver.class);
        } catch (Exception e) {
        }
        if (getSizeInfoMethod != null) {
            getSizeInfoMethod.setAccessible(true);
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityManagerNative");
            // getDefault is static, so invoke ignores the class object passed as receiver.
            activityManager = cls.getDeclaredMethod("getDefault", new Class[0]).invoke(cls, new Object[0]);
            if (activityManager != null) {
                getProcessPssMethod = activityManager.getClass().getDeclaredMethod("getProcessPss", int[].class);
            }
        } catch (Exception e2) {
        }
        if (getProcessPssMethod != null) {
            getProcessPssMethod.setAccessible(true);
        }
    }
}
