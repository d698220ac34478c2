package com.alrivik.cms;

import android.content.Context;

import com.uc.sdk.cms.core.CMSDataManager;

import cmsnet.CmsListenerHub;

/**
 * Drives the CMS data manager for the start-up code: loads the cached data at start, checks for updates once
 * the app is launched, and schedules the update that follows the first home page display. env is 0 for the
 * production CMS and 1 for the test one.
 */
class CmsRequestDelegate {

    private Context context;
    private int env;

    void init(Context context, int env) {
        this.context = context;
        this.env = env;
        CMSDataManager.getInstance().init();
    }

    void initAfterLaunch(Context context, int env) {
        if (this.context == null) {
            init(context, env);
        }
        CMSDataManager.getInstance().onForeground();
    }

    void prepareHomeUpdate() {
        CMSDataManager.getInstance().scheduleUpdate();
    }

    boolean hasRunningRequest() {
        return CmsListenerHub.getInstance().hasRunningRequest();
    }

    int getEnv() {
        return env;
    }
}
