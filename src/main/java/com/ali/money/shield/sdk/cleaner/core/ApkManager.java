package com.ali.money.shield.sdk.cleaner.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import settings.CleanSettings;

import java.util.HashMap;
import java.util.List;

/**
 * The installed apps, by package name, as the host's package list provider reports them (see
 * CleanSettings); with no provider set, no app counts as installed. Created and kept by
 * ManagerRegistry.
 */
public class ApkManager extends BaseManager {
    private Context context;
    private final HashMap<String, ApkEntity> installedApps = new HashMap<>();
    private boolean loaded = false;

    @Override
    public int getMode() {
        return 1;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    /**
     * Reads the installed apps once; a later call reads them again only when forceReload is set.
     */
    public synchronized void loadInstalledApps(boolean forceReload) {
        if (this.loaded && !forceReload) {
            return;
        }
        this.installedApps.clear();
        CleanSettings.PackageListProvider provider = CleanSettings.getPackageListProvider();
        List<PackageInfo> packages = provider == null ? null : provider.getPackages();
        if (packages != null) {
            PackageManager packageManager = this.context == null ? null : this.context.getPackageManager();
            for (PackageInfo packageInfo : packages) {
                if (packageInfo == null || packageInfo.packageName == null) {
                    continue;
                }
                ApkEntity entity = new ApkEntity();
                entity.setPackageName(packageInfo.packageName);
                entity.setVersionCode(packageInfo.versionCode);
                entity.setVersionName(packageInfo.versionName);
                if (packageManager != null && packageInfo.applicationInfo != null) {
                    try {
                        entity.setLabel(packageInfo.applicationInfo.loadLabel(packageManager).toString());
                    } catch (Throwable e) {
                    }
                }
                this.installedApps.put(packageInfo.packageName, entity);
            }
        }
        this.loaded = true;
    }

    public synchronized boolean isInstalled(String packageName) {
        return packageName != null && this.installedApps.containsKey(packageName);
    }

    public synchronized ApkEntity getInstalledApk(String packageName) {
        return packageName == null ? null : this.installedApps.get(packageName);
    }
}
