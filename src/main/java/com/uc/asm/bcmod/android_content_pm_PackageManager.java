package com.uc.asm.bcmod;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.Keep;

import cms.PelreTo;

import java.util.Collections;
import java.util.List;

@Keep
public class android_content_pm_PackageManager {

    /**
     * Cloud switch, off by default; when off both listing calls return an empty immutable list
     * without asking the package manager.
     */
    private static boolean enableGetInstalledPackages() {
        // 云控开关，默认关闭，关闭时返回空列表
        return PelreTo.getBoolean("cms_cleaner_enable_get_installed_packages", false);
    }

    public static List<ApplicationInfo> getInstalledApplications(PackageManager packageManager, int flag) {
        if (!enableGetInstalledPackages()) {
            return Collections.emptyList();
        }
        return packageManager.getInstalledApplications(flag);
    }

    public static List<PackageInfo> getInstalledPackages(PackageManager packageManager, int flag) {
        if (!enableGetInstalledPackages()) {
            return Collections.emptyList();
        }
        return packageManager.getInstalledPackages(flag);
    }
}
