package com.alrivik.cms.monitor;

import com.uc.sdk.cms.ut.CMSStatHelper;

import java.util.HashMap;

import runtime.AppRuntimeState;

/**
 * Adds the app's runtime state to every CMS statistic: whether the app was in the foreground and how long the
 * process has been running when the event was built.
 */
public final class CmsUTMonitor implements CMSStatHelper.RuntimeMonitor {

    private static final long START_TIME = System.currentTimeMillis();

    private CmsUTMonitor() {
    }

    public static void init() {
        CMSStatHelper.initRuntimeMonitor(new CmsUTMonitor());
    }

    @Override
    public HashMap<String, String> getRuntimeInfo() {
        HashMap<String, String> info = new HashMap<>();
        info.put("app_active", AppRuntimeState.isActive() ? "1" : "0");
        info.put("run_time", String.valueOf(System.currentTimeMillis() - START_TIME));
        return info;
    }
}
