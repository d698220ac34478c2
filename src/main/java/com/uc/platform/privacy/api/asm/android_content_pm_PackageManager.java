package com.uc.platform.privacy.api.asm;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.uc.platform.privacy.api.PrivacyProviderHolder;

import java.util.List;

import device.probe.PackageQuery;

public class android_content_pm_PackageManager {
  public static List<ApplicationInfo> getInstalledApplications(PackageManager pm, int flags) {
    // The provider is read again on every call and used here as a PackageQuery, so an install made
    // later takes effect on the next query.
    PackageQuery query = PrivacyProviderHolder.getProvider();
    if(query != null) {
      return query.getInstalledApplications(pm, flags);
    }
    return pm.getInstalledApplications(flags);
  }

  public static List<PackageInfo> getInstalledPackages(PackageManager pm, int flags) {
    PackageQuery query = PrivacyProviderHolder.getProvider();
    if(query != null) {
      return query.getInstalledPackages(pm, flags);
    }
    return pm.getInstalledPackages(flags);
  }
}
