/*
 * Holds static device metrics that other code assigns, and answers cached device questions:
 * whether the Android release starts with a major version of at least 4, the release string, and
 * whether the screen has a notch. The version and notch answers are computed on the first call and
 * kept in static fields, so later calls skip the probes. Notch detection tries a chain of system
 * and vendor probes and stops at the first one that reports true.
 */
package device;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

import com.uc.util.base.assistant.ExceptionReporter;
import com.uc.util.base.system.SystemProperties2;

import env.AppEnv;

public class DeviceInfo2 {
    /**
     * Density starts at 1 and the other metrics at 0 until some caller assigns them, so
     * getMinScreenSize returns 0 before then.
     */
    public static float density = 1.0f;
    public static int screenWidth;
    public static int screenHeight;
    public static int navBarHeight;
    /** Size of the host's content window (its last layout), in px; set by WindowEnvironment. */
    public static int windowWidth;
    public static int windowHeight;

    /**
     * versionOk begins true and is only ever flipped to false, once, by isMajorVersionAtLeast4.
     */
    private static boolean versionChecked = false;
    private static boolean versionOk = true;

    /**
     * Null means the notch probes have not run yet.
     */
    private static Boolean notchCache = null;
    public static int densityDpi;


    /**
     * Returns the smaller of the screen width and height.
     */
    public static int getMinScreenSize() {
        return screenWidth < screenHeight ? screenWidth : screenHeight;
    }

    public static boolean isMajorVersionAtLeast4() {
        if (versionChecked) {
            return versionOk;
        }
        // Only the first character counts, so a release of "4.4" gives 4 and passes; an empty
        // release makes charAt throw.
        char majorDigit = Build.VERSION.RELEASE.trim().charAt(0);
        if (Character.getNumericValue(majorDigit) < 4) {
            versionOk = false;
        }
        versionChecked = true;
        return versionOk;
    }


    public static String getSystemVersion() {
        String release = Build.VERSION.RELEASE;
        // The length guard keeps charAt from throwing on an empty release.
        if (release != null && release.length() > 0) {
            char majorDigit = release.trim().charAt(0);
            if (Character.getNumericValue(majorDigit) >= 4 && !isMajorVersionAtLeast4()) {
                return "2.2.2";
            }
        }
        // A null release comes back as an empty string.
        return release == null ? "" : release;
    }

    // Each vendor-specific check runs only while no earlier check has found a notch.
    public static synchronized boolean hasNotch() {
        boolean notch = false;
        // This is the same class monitor the synchronized method already holds, so the lock is
        // reentrant and adds no extra exclusion.
        synchronized (DeviceInfo2.class) {
            Boolean bool = notchCache;
            if (bool != null) {
                notch = bool.booleanValue();
            } else {
                // Seeding the cache with false means that if the package-manager call below
                // throws, later calls return false instead of probing again.
                notchCache = false;
                AppEnv.ensureInitialized();
                notchCache = AppEnv.getContext().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                if (!notchCache.booleanValue()) {
                    boolean reflectedNotch = false;
                    Context context = AppEnv.getContext();
                    if (context != null && context.getClassLoader() != null) {
                        ClassLoader classLoader = context.getClassLoader();
                        try {
                            // A missing class or method, or any other Throwable, is reported and
                            // counts as no notch; a non-Boolean result also counts as false.
                            Method method = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil").getMethod("hasNotchInScreen", new Class[0]);
                            method.setAccessible(true);
                            Object result = method.invoke(null, new Object[0]);
                            if (result instanceof Boolean) {
                                reflectedNotch = ((Boolean) result).booleanValue();
                            }
                        } catch (Throwable th) {
                            ExceptionReporter.report(th);
                        }
                    }
                    notchCache = Boolean.valueOf(reflectedNotch);
                }
                if (!notchCache.booleanValue()) {
                    boolean featureNotch = false;
                    Context context2 = AppEnv.getContext();
                    if (context2 != null && context2.getClassLoader() != null) {
                        ClassLoader classLoader2 = context2.getClassLoader();
                        try {
                            Method method2 = classLoader2.loadClass("android.util.FtFeature").getMethod("isFeatureSupport", Integer.TYPE);
                            method2.setAccessible(true);
                            Object result2 = method2.invoke(null, 32);
                            if (result2 instanceof Boolean) {
                                featureNotch = ((Boolean) result2).booleanValue();
                            }
                        } catch (Throwable th2) {
                            ExceptionReporter.report(th2);
                        }
                    }
                    notchCache = Boolean.valueOf(featureNotch);
                }
                if (!notchCache.booleanValue()) {
                    // A missing property falls back to 0, which reads as no notch.
                    notchCache = SystemProperties2.getInt("ro.miui.notch", 0) == 1;
                }
                if (!notchCache.booleanValue()) {
                    boolean resourceNotch = false;
                    try {
                        Context context3 = AppEnv.getContext();
                        // getIdentifier returns 0 when the resource is absent, hence the positive
                        // check; failures here are swallowed without a report.
                        int identifier = context3.getResources().getIdentifier("config_notch_screen", "bool", "android");
                        if (identifier > 0) {
                            resourceNotch = context3.getResources().getBoolean(identifier);
                        }
                    } catch (Throwable unused) {
                    }
                    notchCache = resourceNotch;
                }
                notch = notchCache.booleanValue();
            }
        }
        return notch;
    }
}
