/*
 * Reads APK archive metadata into ApkInfo objects that are cached per file path, and compares a
 * given version against installed packages. The installed-package data comes from
 * PackageInfoHelper's list and is kept in a static map. getInstallStatus reads that map through
 * getInstalledPackages, which reloads it at most once every 30 seconds. isCacheExpired reports on
 * the same refresh time without reloading anything.
 */
package com.alrivik.base.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;

import app.packageinfo.PackageInfoHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApkHelper {
    public static final int NONE = 0;
    /**
     * Keyed by archive path and never pruned, so a changed file at the same path keeps returning
     * its first result; failed lookups are not stored and are retried on each call.
     */
    private static Map<String, ApkInfo> apkInfoCache = new HashMap();
    private static Map<String, PackageInfo> installedPackages = new HashMap();
    /**
     * elapsedRealtime in milliseconds of the last successful reload; it stays 0 until the first
     * one.
     */
    private static long lastRefreshTime;


    public static class ApkInfo {
        public String packageName;
        public String className;
        public String label;
        public Drawable icon;
        public String versionName;
        public int versionCode;


        private ApkInfo(String className, String label, Drawable icon, String packageName, String versionName, int versionCode) {
            this.className = className;
            this.label = label;
            this.icon = icon;
            this.packageName = packageName;
            this.versionName = versionName;
            this.versionCode = versionCode;
        }


        public static ApkInfo create(String className, String label, Drawable icon, String packageName, String versionName, int versionCode) {
            return new ApkInfo(className, label, icon, packageName, versionName, versionCode);
        }
    }


    public enum InstallStatus {
        uninstalled,
        newest,
        obsolete,
        equally
    }


    public static ApkInfo getApkInfo(Context context, String sourceDir) {
        if (TextUtils.isEmpty(sourceDir)) {
            return null;
        }
        if (apkInfoCache.containsKey(sourceDir)) {
            return apkInfoCache.get(sourceDir);
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageArchiveInfo = null;
        try {
            // Flag 1 is PackageManager.GET_ACTIVITIES; any exception from parsing the archive is
            // treated like a null result.
            packageArchiveInfo = packageManager.getPackageArchiveInfo(sourceDir, 1);
        } catch (Exception unused) {
        }
        if (packageArchiveInfo == null || packageArchiveInfo.applicationInfo == null) {
            return null;
        }
        // Pointing sourceDir and publicSourceDir at the archive lets loadLabel and loadIcon read
        // resources from a package that is not installed.
        packageArchiveInfo.applicationInfo.sourceDir = sourceDir;
        packageArchiveInfo.applicationInfo.publicSourceDir = sourceDir;
        String label = packageArchiveInfo.applicationInfo.loadLabel(packageManager) != null ? packageArchiveInfo.applicationInfo.loadLabel(packageManager).toString() : "";
        // className is applicationInfo.name, the archive's Application class name, which can be
        // null.
        ApkInfo apkInfoCreate = ApkInfo.create(packageArchiveInfo.applicationInfo.name, label, packageArchiveInfo.applicationInfo.loadIcon(packageManager), packageArchiveInfo.applicationInfo.packageName, packageArchiveInfo.versionName, packageArchiveInfo.versionCode);
        apkInfoCache.put(sourceDir, apkInfoCreate);
        return apkInfoCreate;
    }


    /**
     * The status describes the given version: installed 5 and given 7 gives newest, 7 and 7 gives
     * equally, and 9 and 7 gives obsolete.
     */
    public static InstallStatus getInstallStatus(Context context, String name, int version) {
        Map<String, PackageInfo> map = getInstalledPackages(context);
        if (!map.containsKey(name)) {
            return InstallStatus.uninstalled;
        }
        int installedVersion = map.get(name).versionCode;
        if (installedVersion < version) {
            return InstallStatus.newest;
        }
        if (installedVersion == version) {
            return InstallStatus.equally;
        }
        return InstallStatus.obsolete;
    }


    public static synchronized Map<String, PackageInfo> getInstalledPackages(Context context) {
        long jElapsedRealtime = SystemClock.elapsedRealtime();
        // A reload happens after 30000 ms or whenever the map is empty. A null list from
        // PackageInfoHelper keeps the old map and time, so the next call tries again. Callers get
        // the live static map, which later reloads clear and refill.
        if (jElapsedRealtime - lastRefreshTime < 30000 && !installedPackages.isEmpty()) {
            return installedPackages;
        }
        List<PackageInfo> cachedPackages = PackageInfoHelper.getCachedPackages();
        if (cachedPackages != null) {
            lastRefreshTime = jElapsedRealtime;
            installedPackages.clear();
            for (PackageInfo packageInfo : cachedPackages) {
                installedPackages.put(packageInfo.packageName, packageInfo);
            }
        }
        return installedPackages;
    }


    /**
     * False before the first reload; for example, a reload at 100000 and a current time of 130000
     * gives 30000 ≥ 30000, so true.
     */
    public static boolean isCacheExpired() {
        long jElapsedRealtime = SystemClock.elapsedRealtime();
        long lastRefresh = lastRefreshTime;
        return lastRefresh > 0 && jElapsedRealtime - lastRefresh >= 30000;
    }
}
