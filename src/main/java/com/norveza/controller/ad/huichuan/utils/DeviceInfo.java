/*
 * Collects device identifiers and build facts, each read lazily and kept in a static field for
 * later calls. Values come from a getprop subprocess, the os.arch property, Build, the phone
 * service and the application context from AdConfig2. Failures are swallowed and leave an empty or
 * unchanged value instead of an exception.
 */
package com.norveza.controller.ad.huichuan.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.ads.AdConfig2;
import com.uc.platform.privacy.api.asm.android_telephony_TelephonyManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 设备相关的工具
 */
@SuppressWarnings("deprecation")
public class DeviceInfo {

    private static String cpuAbi = "";
    
    private static String deviceModel;
    
    private static String imei;
    
    private static String packageName;

    private static boolean cpuAbiResolved = false;
    
    private static boolean versionChecked = false;
    
    private static boolean osVersionOk = true;
    
    public static String getCpuAbi() {
        // cpuAbiResolved is set after the first attempt whatever its outcome, so a failed lookup
        // is not retried and later calls get the same string, possibly empty.
        if (cpuAbiResolved) {
            return cpuAbi;
        }
        BufferedReader inputReader = null;
        Process prop = null;
        try {
            prop = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
            inputReader = new BufferedReader(new InputStreamReader(prop.getInputStream()));
            String abi = inputReader.readLine();
            // x86 is tested first. A value such as "arm64-v8a" does not contain "armeabi-v7a", so
            // it maps to "arm64-v8a", while an unmatched value leaves cpuAbi empty and triggers
            // the fallback.
            if (abi != null && abi.contains("x86")) {
                cpuAbi = "x86";
            } else if (abi != null && abi.contains("armeabi-v7a")) {
                cpuAbi = "armv7";
            } else if (abi != null && abi.contains("arm64-v8a")) {
                cpuAbi = "arm64-v8a";
            }
        } catch (Throwable ignore) {
        } finally {
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (Exception ignore) {
                }
            }
            if (prop != null) {
                prop.destroy();
            }
        }
        // 通过prop没得倒，再通过System
        if (TextUtils.isEmpty(cpuAbi)) {
            try {
                // A null os.arch makes toLowerCase throw, which is caught, leaving cpuAbi empty;
                // an "i686" value is normalized to "x86" and others pass through lower-cased.
                cpuAbi = System.getProperty("os.arch").toLowerCase();
                if (cpuAbi != null && cpuAbi.contains("i686")) {
                    cpuAbi = "x86";
                }
            } catch (Throwable ignore) {
            }
        }
        if (cpuAbi == null) {
            cpuAbi = "";
        }
        cpuAbiResolved = true;
        return cpuAbi;
    }

    public static String getDeviceModel() {
        // Empty results are not cached, so a failed encoding is retried on the next call. The
        // value is brand and model URL-encoded and joined by a dash, e.g. "Foo Bar" and "X1" give
        // "Foo+Bar-X1".
        if (!TextUtils.isEmpty(deviceModel)) {
            return deviceModel;
        }

        try {
            deviceModel = URLEncoder.encode(Build.BRAND, "UTF-8") + "-"
                    + URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        return deviceModel;
    }

    public static String getImei() {
        // With a privacy provider registered the identifier is never read or cached.
        if (com.uc.platform.privacy.api.PrivacyProviderHolder.hasProvider()) {
            return "";
        }

        // An empty value stored on a failed lookup does not pass this check, so the lookup repeats
        // on each call until it yields a non-empty identifier.
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        Context context = AdConfig2.getAppContext();

        if (context == null) {
            imei = "";
            return imei;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context
            .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
                imei = "";
                return imei;
            }
            // An exception here leaves imei at its previous value, which can be null on the first
            // call.
            imei = android_telephony_TelephonyManager.getDeviceId(telephonyManager);
        } catch (Exception e) {

        }
        return imei;
    }

    public static String getPackageName() {
        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        }

        Context context = AdConfig2.getAppContext();

        if (context == null) {
            packageName = "";
        } else {
            packageName = context.getPackageName();
        }

        return packageName;
    }

    public static String getOsVersion() {
        String sysVersion = Build.VERSION.RELEASE;
        if (sysVersion != null && sysVersion.length() > 0) {
            char ch = sysVersion.trim().charAt(0);
            // Character.getNumericValue also maps letters, e.g. 'Q' to 26. A release such as "12"
            // starts with '1', fails this test and is returned unchanged by the last line.
            if (Character.getNumericValue(ch) >= 4) {
                if (versionChecked) {
                    return osVersionOk ? sysVersion : "2.2.2";
                }
                osVersionOk = Character.getNumericValue(ch) >= 4;
                versionChecked = true;
                return osVersionOk ? sysVersion : "2.2.2";
            }
        }
        return sysVersion != null ? sysVersion : "";
    }

}
