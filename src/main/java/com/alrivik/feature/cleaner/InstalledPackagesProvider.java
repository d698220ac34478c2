/*
 * Supplies CleanSettings with the installed packages: PackageInfoHelper's cached list when the CMS
 * flag cms_cleaner_enable_get_installed_packages is on, otherwise a new empty list.
 */
package com.alrivik.feature.cleaner;

import android.content.pm.PackageInfo;

import cms.PelreTo;
import app.packageinfo.PackageInfoHelper;
import settings.CleanSettings;

import java.util.ArrayList;
import java.util.List;

class InstalledPackagesProvider implements CleanSettings.PackageListProvider {

    private final CleanManager manager;

    InstalledPackagesProvider(CleanManager instance) {
        this.manager = instance;
    }

    @Override
    public List<PackageInfo> getPackages() {
        return PelreTo.getBoolean("cms_cleaner_enable_get_installed_packages", false) ? PackageInfoHelper.getCachedPackages() : new ArrayList<PackageInfo>();
    }
}
