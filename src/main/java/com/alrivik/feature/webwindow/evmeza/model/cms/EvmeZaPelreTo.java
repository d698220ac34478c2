/*
 * Gives the copy-to-note and PDF switches from CMS through a lazily created singleton. Every
 * getter first calls loadConfig. On its first run, loadConfig reads the multi-data config for one
 * key, keeps the first entry and registers this object as a change listener. Later CMS updates
 * replace that entry through onMultiDataChanged. Getters turn the stored strings into booleans or
 * an int, and use fixed defaults while no entry has arrived.
 */
package com.alrivik.feature.webwindow.evmeza.model.cms;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

public class EvmeZaPelreTo implements MultiDataConfigListener<EvmeZaCopyToCloudCmsData> {

    private static final String KEY_COPY_TO_CLOUD_CMS = "cms_quark_copy_to_note_pdf_all_config";

    /**
     * The first entry of the most recent non-empty CMS list, or null until one arrives. Each
     * getter treats null as its default case. Both loadConfig and onMultiDataChanged write it.
     */
    private EvmeZaCopyToCloudCmsData cachedConfig;
    /**
     * Set only after the listener is registered, so the read and the registration happen just
     * once. The method is synchronized, so concurrent first calls cannot register twice.
     */
    private boolean initialized = false;

    private EvmeZaPelreTo() {
    }

    private static class SingletonHolder {
        static EvmeZaPelreTo INSTANCE = new EvmeZaPelreTo();
    }

    public static EvmeZaPelreTo getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private synchronized void loadConfig() {
        if (initialized) {
            return;
        }
        CMSData<EvmeZaCopyToCloudCmsData> data = CMSService.getInstance().getMultiDataConfig(KEY_COPY_TO_CLOUD_CMS, EvmeZaCopyToCloudCmsData.class);
        // A null or empty list leaves cachedConfig null, but the listener is still registered, so
        // a later update can fill it.
        if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            cachedConfig = data.getBizDataList().get(0);
        }
        CMSService.getInstance().addMultiDataConfigListener(KEY_COPY_TO_CLOUD_CMS, true, this);
        initialized = true;
    }

    /**
     * 是否展示网页端的气泡
     */
    public boolean isBannerSwitchOn() {
        loadConfig();
        if (cachedConfig == null) {
            return false;
        }
        // Only the exact string "1" counts as on; "true", " 1" or null all read as off.
        return TextUtils.equals("1", cachedConfig.saveTelleNorBannerSwitch);
    }

    /**
     * 网页端气泡展示次数
     */
    public int getBannerNum() {
        loadConfig();
        if (cachedConfig != null && cachedConfig.saveTelleNorBannerNum != null) {
            try {
                // A non-numeric value such as "abc" gives 0, the same as a missing one. A negative
                // number such as "-2" is returned as it is.
                return Integer.parseInt(cachedConfig.saveTelleNorBannerNum);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * 是否开启 保存到云笔记功能
     */
    public boolean isTelleNorSwitchOn() {
        loadConfig();
        if (cachedConfig == null) {
            // With no config, the save-to-note switch defaults to on, while the banner switch and
            // the UI style B switch default to off.
            return true;
        }
        return TextUtils.equals("1", cachedConfig.saveTelleNorSwitch);
    }

    /**
     * 气泡UI样式B
     */
    public boolean isBannerUiStyleB() {
        loadConfig();
        if (cachedConfig != null && cachedConfig.saveTelleNorBannerUiB != null) {
            return TextUtils.equals(cachedConfig.saveTelleNorBannerUiB, "1");
        }
        return false;
    }

    // The names PictureSniffManager calls for the save-to-note banner.

    /** The web-page banner switch (isBannerSwitchOn). */
    public boolean isEnabled() {
        return isBannerSwitchOn();
    }

    /** The save-to-cloud-note feature switch (isTelleNorSwitchOn). */
    public boolean isSaveNoteEnabled() {
        return isTelleNorSwitchOn();
    }

    public boolean isUseBannerUi() {
        return isBannerUiStyleB();
    }

    public int getSaveNoteBannerTimes() {
        return getBannerNum();
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<EvmeZaCopyToCloudCmsData> data, boolean fromCache) {
        // Null or empty updates are ignored, so the last non-empty entry stays in use.
        if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            cachedConfig = data.getBizDataList().get(0);
        }
    }
}
