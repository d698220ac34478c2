/*
 * Static helpers that read device, display, network, telephony and package information through the
 * Android framework. Display helpers query the default display's metrics on each call; telephony
 * identifiers are read through a separate privacy wrapper class rather than directly from
 * TelephonyManager, and only the device ID is cached in a static field. Package lookups fall back
 * to a default (null icon, 0 or empty string) when the app's own package is not found.
 */
package com.uc.platform.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.uc.platform.privacy.api.asm.android_telephony_TelephonyManager;

public class DeviceInfo {
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static Drawable getAppIcon(@NonNull final Context context) {
        PackageManager pm = context.getPackageManager();
        Drawable appIcon = null;
        try {
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            appIcon = pm.getApplicationIcon(info);
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return appIcon;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static int getCurrAccessPointType(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only Wi-Fi counts: returns 2 if the Wi-Fi network exists and is connected, otherwise 1,
        // including when another network type is active.
        return mWifi != null && mWifi.isConnected() ? 2 : 1;
    }

    public static int getDeviceHeight(@NonNull Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Taking the larger side makes the result independent of orientation, e.g. a 1080x2340
        // screen gives 2340 in portrait and landscape; getDeviceWidth takes the smaller side the
        // same way.
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getDeviceWidth(@NonNull Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Cache for the device ID; an empty value means it has not been read yet.
     */
    private static String sImei = "";

    @SuppressLint("MissingPermission")
    public static String getImei(@NonNull Context context) {
        // A null or empty cached value is not treated as cached, so a failed or empty read is
        // retried on the next call.
        if (!TextUtils.isEmpty(sImei)) {
            return sImei;
        }
        String imei = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = _getDeviceId_of_androidtelephonyTelephonyManager_(telephonyManager);
            // Stored only when the read does not throw; a null result is stored but still counts
            // as empty on the next check.
            sImei = imei;
        } catch (Exception e) {
            // ignore
        }
        // Returns null when the read throws, unlike getImsi, which returns an empty string on
        // failure.
        return imei;
    }
    @SuppressLint("MissingPermission")
    public static String getImsi(Context context) {
        String imsi = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service leaves the result as an empty string.
            if (telephonyManager != null) {
                imsi = _getSubscriberId_of_androidtelephonyTelephonyManager_(telephonyManager);
            }
        } catch (Exception e) {
            //ignore
        }
        return imsi;
    }

    /**
     * 获取逻辑分辨率
     *
     */
    public static String getLogicalScreenResolution(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Pixels are divided by density and truncated toward zero: 1080x2340 pixels at density 3.0
        // give 360 and 780.
        int screenWidth = (int) (dm.widthPixels / density);
        int screenHeight = (int) (dm.heightPixels / density);
        // Height comes first, as in getScreenResolution, e.g. "780x360"; values follow the current
        // orientation and are not normalized.
        return screenHeight + "x" + screenWidth;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取物理屏幕分辨率
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // Raw pixel size of the default display as height then width, e.g. "2340x1080" in
        // portrait; unlike getDeviceHeight it swaps with orientation.
        return dm.heightPixels + "x" + dm.widthPixels;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static int getVersionCode(@NonNull Context context) {
        int versionCode = 0;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Left at 0 when the package lookup fails.
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return versionCode;
    }

    public static String getVersionName(@NonNull Context context) {
        String versionName = "";
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return versionName;
    }
    private static String _getDeviceId_of_androidtelephonyTelephonyManager_(TelephonyManager telephonyManager) {
         // Both telephony reads go through the privacy wrapper, which receives the manager
         // instance.
         return android_telephony_TelephonyManager.getDeviceId(telephonyManager);
    }
    private static String _getSubscriberId_of_androidtelephonyTelephonyManager_(TelephonyManager telephonyManager) {
        return android_telephony_TelephonyManager.getSubscriberId(telephonyManager);
    }
}
