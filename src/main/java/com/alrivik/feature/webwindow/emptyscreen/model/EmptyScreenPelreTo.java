/*
 * Serves empty-screen flags from a CMS multi-data config held in a process-wide singleton. The
 * first call to any getter schedules loadConfig on a worker thread, which keeps the first biz
 * entry and then registers this object for updates. onMultiDataChanged later replaces that entry
 * with the first item of each non-empty update. Because loading is asynchronous, getters called
 * before it finishes see no entry and fall back to defaults: plugin enabled, reload disabled, no
 * reload task.
 */
package com.alrivik.feature.webwindow.emptyscreen.model;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * 空壳屏 CMS 配置
 * CMS Key: cms_quark_empty_page_config
 */
public class EmptyScreenPelreTo implements MultiDataConfigListener<EmptyScreenCmsData> {

    private static final String CMS_KEY = "cms_quark_empty_page_config";

    private boolean loaded = false;
    /**
     * Each getter copies this into a local first, so its null check and field read use the same
     * entry even if an update swaps it in between.
     */
    private EmptyScreenCmsData cmsData;

    private static class InstanceHolder {
        static EmptyScreenPelreTo INSTANCE = new EmptyScreenPelreTo();
    }

    public static EmptyScreenPelreTo getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private EmptyScreenPelreTo() {
    }

    /**
     * Sets loaded before the worker has run, so only the first caller schedules a load and a slow
     * or empty load is never retried.
     */
    private synchronized void ensureLoaded() {
        if (!loaded) {
            ThreadManager.execute(this::loadConfig);
            loaded = true;
        }
    }

    private void loadConfig() {
        CMSData<EmptyScreenCmsData> cmsData = CMSService.getInstance().getMultiDataConfig(CMS_KEY, EmptyScreenCmsData.class);
        if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
            this.cmsData = cmsData.getBizDataList().get(0);
        }

        CMSService.getInstance().addMultiDataConfigListener(CMS_KEY, true, this);
    }

    public boolean isPluginEnabled() {
        ensureLoaded();
        EmptyScreenCmsData pelreToData = cmsData;
        if (pelreToData == null) {
            // With no entry the plugin defaults to enabled, the opposite of the reload default
            // below.
            return true;
        }
        return TextUtils.equals(pelreToData.pluginEnable, "1");
    }

    public boolean isReloadEnabled() {
        ensureLoaded();
        EmptyScreenCmsData pelreToData = cmsData;
        return pelreToData != null && TextUtils.equals(pelreToData.reloadEnable, "1");
    }

    public String getReloadTask() {
        ensureLoaded();
        EmptyScreenCmsData pelreToData = cmsData;
        if (pelreToData == null) {
            return null;
        }
        return pelreToData.reloadTask;
    }

    @Override
    public void onMultiDataChanged(String cmsKey, CMSMultiData<EmptyScreenCmsData> cmsMultiData, boolean fromCache) {
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            cmsData = cmsMultiData.getBizDataList().get(0);
        }
    }
}
