/*
 * Reports the app version by returning the version name held by the shared ScreenMetrics instance.
 */
package com.alrivik.feature.miniprogram.impl;

import com.alrivik.base.system.ScreenMetrics;

public class AppVersionProvider implements appinfo.AppVersionProvider {

    @Override
    public String getAppVersion() {
        ScreenMetrics.Helper screenMetrics = ScreenMetrics.INSTANCE;
        return screenMetrics.getVersionName();
    }
}
