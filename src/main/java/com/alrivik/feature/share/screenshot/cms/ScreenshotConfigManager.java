/*
 * Supplies one ScreenshotConfigData, read from the CMS key cms_sys_share_show_menu_config, through
 * a lazily created singleton. The first getConfig call reads the stored config, keeps its first
 * biz item and registers this manager as a listener; later calls return the cached value.
 * onMultiDataChanged then swaps in the first item of each non-empty update, so the next getConfig
 * sees it.
 */
package com.alrivik.feature.share.screenshot.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import collectionutil.CollectionUtils;

public class ScreenshotConfigManager implements MultiDataConfigListener<ScreenshotConfigData> {

    private boolean loaded = false;

    private ScreenshotConfigData config;

    private ScreenshotConfigManager() {}

    /**
     * Holder idiom: the JVM creates INSTANCE the first time getInstance touches this class.
     */
    private static class InstanceHolder {
        static ScreenshotConfigManager INSTANCE = new ScreenshotConfigManager();
    }

    public static ScreenshotConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public ScreenshotConfigData getConfig() {
        synchronized (this) {
            // The flag is checked and set under the lock, so the read and the listener
            // registration happen once. It is set even when no data was found, so getConfig
            // returns null until an update arrives.
            if (!loaded) {
                CMSData<ScreenshotConfigData> data = CMSService.getInstance().getMultiDataConfig(
                        "cms_sys_share_show_menu_config",
                        ScreenshotConfigData.class
                );
                if (data !=null && !CollectionUtils.isEmpty(data.getBizDataList())) {
                    config = data.getBizDataList().get(0);
                }
                CMSService.getInstance().addMultiDataConfigListener(
                        "cms_sys_share_show_menu_config",
                        false,
                        this);
                loaded = true;
            }
        }
        return config;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<ScreenshotConfigData> data, boolean isFromCache) {
        // A null or empty update leaves the previous config in place.
        if (data != null && !CollectionUtils.isEmpty(data.getBizDataList())) {
            config = data.getBizDataList().get(0);
        }
    }
}
