package com.alrivik.feature.miniprogram.impl;

import com.alrivik.base.system.ScreenMetrics;
import version.AppVersionSource;

/**
 * The version name comes from ScreenMetrics.INSTANCE rather than from the package manager.
 */
public class AppVersionProvider implements AppVersionSource {

    @Override
    public String getAppVersion() {
        ScreenMetrics.Helper screenMetrics = ScreenMetrics.INSTANCE;
        return screenMetrics.getVersionName();
    }
}
