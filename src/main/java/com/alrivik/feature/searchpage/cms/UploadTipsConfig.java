/*
 * Singleton that reads the cms_search_page_upload_tips_enable CMS list into one InterpretGuideData
 * and answers whether the upload tips feature is on and which title to show. Each getter first
 * calls loadConfig. On its first run only, loadConfig fetches the list, keeps its first entry and
 * registers this object as a listener, and onMultiDataChanged then swaps in newer entries.
 */
package com.alrivik.feature.searchpage.cms;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import app.util5.StringUtils2;

import java.util.concurrent.atomic.AtomicBoolean;

public class UploadTipsConfig implements MultiDataConfigListener<InterpretGuideData> {
    /**
     * Flipped before the fetch, so the load runs once per process even when it finds no data, and
     * later values arrive only through the listener.
     */
    private final AtomicBoolean configRequested = new AtomicBoolean(false);
    private InterpretGuideData config;

    private static class UploadTipsConfigHolder {
        /**
         * Passes null because the constructor ignores its tag.
         */
        static UploadTipsConfig INSTANCE = new UploadTipsConfig(null);
    }

    UploadTipsConfig(ConstructorAccessTag tag) {
    }

    public static UploadTipsConfig getInstance() {
        return UploadTipsConfigHolder.INSTANCE;
    }

    private synchronized void loadConfig() {
        if (!configRequested.compareAndSet(false, true)) {
            return;
        }
        CMSData<InterpretGuideData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_search_page_upload_tips_enable", InterpretGuideData.class);
        if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
            config = cmsData.getBizDataList().get(0);
        }
        CMSService.getInstance().addMultiDataConfigListener("cms_search_page_upload_tips_enable", InterpretGuideData.class, false, this);
    }

    public boolean isFuncEnabled() {
        loadConfig();
        if (config != null && config.funcSwitch != null) {
            return TextUtils.equals("true", config.funcSwitch)
                    || TextUtils.equals("1", config.funcSwitch);
        }
        return false;
    }

    public String getTitle() {
        loadConfig();
        String title = "支持图片/文件解读";
        if (config != null && !StringUtils2.isBlank(config.title)) {
            title = config.title;
        }
        return title;
    }

    /**
     * A null or empty update keeps the previous entry rather than clearing it.
     */
    @Override
    public void onMultiDataChanged(String key, CMSMultiData<InterpretGuideData> cmsMultiData, boolean fromCache) {
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            config = cmsMultiData.getBizDataList().get(0);
        }
    }
}
