// Stand-in for the maker's common system-utility SDK class (not served by any registry): soft keyboard, CPU,
// memory, ABI and ROM facts, all answered by the Android platform (InputMethodManager, Build, /sys, /proc).
package com.ucweb.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class SystemUtil {
    /** Platform API level, read once. */
    public static final int sdkInt = Build.VERSION.SDK_INT;
    /** Lower-case ROM name guessed from the manufacturer ("miui", "emui", "coloros", "funtouch" or the brand). */
    public static final String sRomType = romType();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int sSavedSoftInputMode = -1;

    // ---- soft keyboard ----

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = imm(context != null ? context : (view != null ? view.getContext() : null));
        if (imm == null) return;
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else if (context instanceof Activity && ((Activity) context).getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void hideSoftKeyboard(Context context, View view) { hideSoftInput(context, view); }

    public static void hideKeyboard(Context context, View view) { hideSoftInput(context, view); }

    public static void hideInputMethod(Context context, View view) { hideSoftInput(context, view); }

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = imm(context != null ? context : (view != null ? view.getContext() : null));
        if (imm == null || view == null) return;
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showSoftInputOnView(Context context, View view) { showSoftInput(context, view); }

    /** Shows the keyboard for the activity's focused view, or forces it when nothing has focus. */
    public static void showSoftInput(Activity activity) {
        View focus = activity != null ? activity.getCurrentFocus() : null;
        if (focus != null) showSoftInput(activity, focus); else forceShowSoftInput(activity);
    }

    public static void forceShowSoftInput(Context context) {
        InputMethodManager imm = imm(context);
        if (imm != null) imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void showInputMethod(Context context) { forceShowSoftInput(context); }

    public static void toggleSoftInput(Context context) {
        InputMethodManager imm = imm(context);
        if (imm != null) imm.toggleSoftInput(0, 0);
    }

    private static InputMethodManager imm(Context context) {
        if (context == null) context = app();
        return context == null ? null : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    // ---- windows ----

    /** A window was opened on top: the keyboard of what lay below is closed. */
    public static void onWindowOpened(Context context, View window) { hideSoftInput(context, window); }

    /** Makes the activity resize for the keyboard while the given window is shown; restoreWindowStyle undoes it. */
    public static void applyWindowStyle(Context context, View window) {
        Window w = context instanceof Activity ? ((Activity) context).getWindow() : null;
        if (w == null) return;
        sSavedSoftInputMode = w.getAttributes().softInputMode;
        w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static void restoreWindowStyle(Context context) {
        Window w = context instanceof Activity ? ((Activity) context).getWindow() : null;
        if (w == null || sSavedSoftInputMode < 0) return;
        w.setSoftInputMode(sSavedSoftInputMode);
        sSavedSoftInputMode = -1;
    }

    /** Lets a dialog window lay out into the display cutout the way its activity does. */
    public static void adjustWindowAttributes(Context context, WindowManager.LayoutParams attrs) {
        if (attrs == null || Build.VERSION.SDK_INT < 28 || !(context instanceof Activity)) return;
        Window w = ((Activity) context).getWindow();
        if (w != null) attrs.layoutInDisplayCutoutMode = w.getAttributes().layoutInDisplayCutoutMode;
    }

    public static void resetScreenOrientation(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /** From Android 12 a forced orientation in a letterboxed activity must be released again. */
    public static boolean needsOrientationReset() { return Build.VERSION.SDK_INT >= 31; }

    /** Before Android 7 custom notification views carry no system header, so they draw their own. */
    public static boolean needsNotificationHeader() { return Build.VERSION.SDK_INT < 24; }

    // ---- date formats ----

    public static SimpleDateFormat getDateFormat(String pattern) { return new SimpleDateFormat(pattern, Locale.getDefault()); }

    public static SimpleDateFormat createDateFormat(String pattern) { return getDateFormat(pattern); }

    public static SimpleDateFormat i(String pattern) { return getDateFormat(pattern); }

    // ---- ABI ----

    public static boolean is64BitProcess() {
        return Build.VERSION.SDK_INT >= 23 ? Process.is64Bit() : Build.SUPPORTED_64_BIT_ABIS.length > 0 && System.getProperty("os.arch", "").contains("64");
    }

    public static boolean is64Bit() { return is64BitProcess(); }

    public static boolean q() { return is64BitProcess(); }

    public static boolean isArm64() { return is64BitProcess(); }

    public static boolean is64BitCpu() { return Build.SUPPORTED_64_BIT_ABIS.length > 0; }

    /** True when the installed native libraries are for another word size than the running process. */
    public static boolean hasArchChanged() {
        Application app = app();
        if (app == null) return false;
        ApplicationInfo info = app.getApplicationInfo();
        String dir = info.nativeLibraryDir;
        if (TextUtils.isEmpty(dir)) return false;
        boolean libs64 = dir.endsWith("64") || dir.contains("arm64") || dir.contains("x86_64");
        return libs64 != is64BitProcess();
    }

    // ---- device class ----

    /** A 64-bit process with at least four cores counts as a capable device. */
    public static boolean isHighEndDevice() { return is64BitProcess() && getCpuCoreCount() >= 4; }

    public static boolean isCapableDevice() { return isHighEndDevice(); }

    public static boolean isHighPerformanceDevice() { return isHighEndDevice(); }

    public static boolean isSupportedDevice() { return isHighEndDevice(); }

    public static boolean isHardwareSupported() { return isHighEndDevice(); }

    public static boolean isDeviceSupported() { return isHighEndDevice(); }

    public static boolean isDeviceCapable() { return isHighEndDevice(); }

    public static boolean isDetectionSupported() { return isHighEndDevice(); }

    /** Whether list rows accept any LayoutParams; the platform's AbsListView needs its own, so never. */
    public static boolean isListLayoutCompatible() { return false; }

    // ---- ROM ----

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER) || "oppo".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isMIUI() { return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER); }

    /** A vendor system (Huawei's) on which hooks into the runtime are left off. */
    public static boolean isSpecialSystem() { return isHuawei(); }

    private static String romType() {
        String m = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        switch (m) {
            case "xiaomi": return "miui";
            case "huawei": return "emui";
            case "oppo": return "coloros";
            case "vivo": return "funtouch";
            default: return m;
        }
    }

    // ---- process ----

    /** Heavy initialisation is skipped outside the main process. */
    public static boolean shouldSkipInit() {
        Application app = app();
        if (app == null) return false;
        String name = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
        return name != null && !name.equals(app.getPackageName());
    }

    public static boolean shouldSkipApolloInit() { return shouldSkipInit(); }

    public static String getInstallerPackageName() {
        Application app = app();
        if (app == null) return "";
        try {
            String installer = app.getPackageManager().getInstallerPackageName(app.getPackageName());
            return installer == null ? "" : installer;
        } catch (Throwable t) {
            return "";
        }
    }

    public static String getInstallPackage() { return getInstallerPackageName(); }

    public static String getInstallerPackage() { return getInstallerPackageName(); }

    // ---- CPU and memory ----

    public static int getCpuCoreCount() { return Runtime.getRuntime().availableProcessors(); }

    public static int getCpuCount() { return getCpuCoreCount(); }

    /** Highest maximum frequency over all cores, in kHz (0 when unknown). */
    public static int getCpuMaxFrequency() {
        int max = 0;
        for (int i = 0; i < getCpuCoreCount(); i++) {
            max = Math.max(max, readInt("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq"));
        }
        return max;
    }

    public static int getMaxCpuFrequency() { return getCpuMaxFrequency(); }

    public static int getMaxCoreCpuFreq() { return getCpuMaxFrequency(); }

    /** Maximum frequency of the first core, in kHz. */
    public static int getCpuFreq() { return readInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"); }

    /** Current frequency of the first core, in kHz. */
    public static int getCpuCurFrequency() { return readInt("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"); }

    public static int getCpuFrequency() { return getCpuCurFrequency(); }

    /** The app's version name from its package info, or "" when it cannot be read. */
    public static String getVersionName() {
        Application app = app();
        if (app == null) return "";
        try {
            String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** Total memory in GB. */
    public static float getMemorySize() {
        Application app = app();
        if (app == null) return Runtime.getRuntime().maxMemory() / (1024f * 1024f * 1024f);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.totalMem / (1024f * 1024f * 1024f);
    }

    /** Asks the runtime to collect garbage after the given delay (ms). */
    public static void scheduleGc(long delayMs) {
        Runnable gc = new Runnable() {
            @Override
            public void run() {
                System.gc();
                System.runFinalization();
            }
        };
        if (delayMs <= 0) gc.run(); else MAIN.postDelayed(gc, delayMs);
    }

    public static void releaseMemory(long delayMs) { scheduleGc(delayMs); }

    public static void trimMemory(long delayMs) { scheduleGc(delayMs); }

    public static void handleOutOfMemory(long delayMs) { scheduleGc(delayMs); }

    public static void postCleanup(long delayMs) { scheduleGc(delayMs); }

    private static int readInt(String path) {
        File f = new File(path);
        if (!f.canRead()) return 0;
        try (BufferedReader r = new BufferedReader(new FileReader(f))) {
            String line = r.readLine();
            return line == null ? 0 : Integer.parseInt(line.trim());
        } catch (Throwable t) {
            return 0;
        }
    }

    private static Application app() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable t) {
            return null;
        }
    }
}
