package app.sysinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import app.context2.AppContextHolder;

/**
 * Screen values (kept current by the window environment's layout pass), window modes of an activity
 * (full screen, status / navigation bar colours, display cutout) and device facts (memory, CPU, network
 * address, ids the app may read).
 */
public final class ScreenUtil {

    public static final int SCREEN_FLAG = 0;

    public static int screenWidth = metrics().widthPixels;
    public static int screenHeight = metrics().heightPixels;
    public static int SCREEN_WIDTH = screenWidth;
    public static int DEFAULT_SIZE = Math.min(screenWidth, screenHeight);
    public static int deviceWidth = Math.min(screenWidth, screenHeight);
    public static int deviceHeight = Math.max(screenWidth, screenHeight);
    public static int layoutWidth = screenWidth;
    public static int layoutHeight = screenHeight;
    public static float density = metrics().density;
    public static int densityDpi = metrics().densityDpi;
    public static int navBarHeight = systemDimen("navigation_bar_height");
    /** The status bar height in pixels. */
    public static int status = systemDimen("status_bar_height");

    private ScreenUtil() {
    }

    private static Context context() {
        return AppContextHolder.getContext();
    }

    private static DisplayMetrics metrics() {
        Context context = context();
        return (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics();
    }

    private static int systemDimen(String name) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    // ---------------------------------------------------------------- screen

    public static int getScreenWidth() {
        return screenWidth > 0 ? screenWidth : metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return screenHeight > 0 ? screenHeight : metrics().heightPixels;
    }

    /** The width now (follows rotation). */
    public static int getCurrentWidth() {
        return metrics().widthPixels;
    }

    /** The largest bitmap side a canvas draws. */
    public static int getMaxImageSize() {
        return new Canvas().getMaximumBitmapWidth();
    }

    // ---------------------------------------------------------------- window modes

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void setFullscreen(Activity activity, boolean fullScreen) {
        setFullScreen(activity, fullScreen);
    }

    /** Full screen and, when immersive, the navigation bar hidden until swiped in. */
    @SuppressWarnings("deprecation")
    public static void enterFullscreen(Activity activity, boolean immersive) {
        setFullScreen(activity, true);
        if (activity != null && activity.getWindow() != null && immersive) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /** Mode 0: normal window; 1: full screen. */
    public static void applyScreenMode(Activity activity, int mode) {
        setFullScreen(activity, mode == 1);
    }

    /** Mode 1 lets content use the display cutout area (short edges); 0 never. */
    public static void setCutoutMode(Activity activity, int mode) {
        if (activity == null || activity.getWindow() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = mode == 1
                ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        activity.getWindow().setAttributes(lp);
    }

    /** Mode 1 draws content under a transparent status bar; 0 restores the normal bar. */
    @SuppressWarnings("deprecation")
    public static void setStatusBarMode(Activity activity, int mode) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (mode == 1) {
            decor.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0);
        } else {
            decor.setSystemUiVisibility(flags & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().setNavigationBarColor(color);
        }
    }

    @SuppressWarnings("deprecation")
    public static void setSystemUiVisibility(Activity activity, int visibility) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().getDecorView().setSystemUiVisibility(visibility);
        }
    }

    public static void setWindowBackground(Activity activity, int color) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    /** Whether the activity's window leaves room for an on-screen navigation bar. */
    public static boolean hasNavigationBar(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        View content = activity.getWindow().getDecorView();
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        return content.getHeight() > 0 && real.heightPixels - content.getHeight() > 0 && navBarHeight > 0
                || (real.heightPixels > activity.getResources().getDisplayMetrics().heightPixels + status);
    }

    // ---------------------------------------------------------------- memory and CPU

    private static ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        Context context = context();
        ActivityManager am = context != null ? (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE) : null;
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }

    /** Total RAM in KB. */
    public static long getTotalMemory() {
        return memoryInfo().totalMem / 1024L;
    }

    /** Total RAM in KB. */
    public static long getMemorySize() {
        return getTotalMemory();
    }

    public static long getTotalMemoryMb() {
        return memoryInfo().totalMem / (1024L * 1024L);
    }

    /** Total RAM in bytes. */
    public static long getTotalRam() {
        return memoryInfo().totalMem;
    }

    public static long getAvailableMemoryBytes() {
        return memoryInfo().availMem;
    }

    /** Free Java heap, in bytes, this process can still use. */
    public static long getFreeMemory() {
        Runtime rt = Runtime.getRuntime();
        return rt.maxMemory() - (rt.totalMemory() - rt.freeMemory());
    }

    /** The highest CPU frequency in MHz, 0 when unknown. */
    public static int getCpuMaxFreq() {
        int max = 0;
        int cores = Runtime.getRuntime().availableProcessors();
        for (int i = 0; i < cores; i++) {
            String value = readFirstLine("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            if (value != null) {
                try {
                    max = Math.max(max, Integer.parseInt(value.trim()) / 1000);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return max;
    }

    /** The SoC name from /proc/cpuinfo ("Hardware"), else the board's hardware name. */
    public static String getCpuFullName() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware") && line.contains(":")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception ignored) {
        }
        return Build.VERSION.SDK_INT >= 31 ? Build.SOC_MODEL : Build.HARDWARE;
    }

    public static String getCpuAliasName() {
        return Build.HARDWARE;
    }

    private static String readFirstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return reader.readLine();
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- device and app

    public static boolean isAndroidOs() {
        return true;
    }

    public static String getRomVersion(Context context) {
        return Build.DISPLAY;
    }

    public static String getBasebandVersion(Context context) {
        return Build.getRadioVersion();
    }

    /** The network operator's name, or with {@code numeric} its MCC+MNC code. */
    public static String getOperatorName(Context context, boolean numeric) {
        Context ctx = context != null ? context : context();
        TelephonyManager tm = ctx != null ? (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE) : null;
        if (tm == null) {
            return null;
        }
        return numeric ? tm.getNetworkOperator() : tm.getNetworkOperatorName();
    }

    public static String getAppVersion() {
        Context context = context();
        if (context == null) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        Context context = context();
        return context != null ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : null;
    }

    /** The IMEI when the app may read it, else null. */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getImei() {
        Context context = context();
        TelephonyManager tm = context != null ? (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE) : null;
        if (tm == null) {
            return null;
        }
        try {
            return Build.VERSION.SDK_INT >= 26 ? tm.getImei() : tm.getDeviceId();
        } catch (SecurityException | UnsupportedOperationException e) {
            return null;
        }
    }

    public static String getDeviceId() {
        String imei = getImei();
        return !TextUtils.isEmpty(imei) ? imei : getAndroidId();
    }

    /** The SSID of the connected Wi-Fi, null when not on Wi-Fi or not readable. */
    @SuppressWarnings("deprecation")
    public static String getWifiSsid(Context context) {
        Context ctx = context != null ? context : context();
        if (ctx == null) {
            return null;
        }
        WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm != null ? wm.getConnectionInfo() : null;
        if (info == null || info.getSSID() == null || "<unknown ssid>".equals(info.getSSID())) {
            return null;
        }
        return info.getSSID().replace("\"", "");
    }

    /** This device's IPv4 address on its active interface, null when offline. */
    public static String getIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String getIp() {
        return getIpAddress();
    }

    public static String getClientIp() {
        return getIpAddress();
    }
}
