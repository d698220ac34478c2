package com.uc.channelsdk.base.business;

import android.content.Context;

/**
 * Process-wide holder of what every channel SDK part needs: the application context and the
 * app key the host configured.
 */
public class BaseContextManager {

    private static final class Holder {
        private static final BaseContextManager instance = new BaseContextManager();
    }

    public static BaseContextManager getInstance() {
        return Holder.instance;
    }

    private volatile Context androidContext;
    private volatile String appKey;

    private BaseContextManager() {
    }

    public void initAndroidContext(Context context) {
        this.androidContext = context;
    }

    public Context getAndroidContext() {
        return androidContext;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
