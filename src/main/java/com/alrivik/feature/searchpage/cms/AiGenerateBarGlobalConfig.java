/*
 * Holds the first entry of the ai_generate_bar_global_config CMS list as a process-wide singleton.
 * The first getConfig call fetches the list, stores its first item and registers this object as a
 * listener. After that, onMultiDataChanged replaces the stored entry whenever a non-empty list
 * arrives.
 */
package com.alrivik.feature.searchpage.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

public class AiGenerateBarGlobalConfig implements MultiDataConfigListener<com.alrivik.feature.searchpage.cms.AiGenerateBarGlobalConfigData> {
    /**
     * Set only after the first fetch and the listener registration, so later getConfig calls
     * return the cached entry. Being volatile, it makes the config written before it visible to
     * any thread that reads true.
     */
    private volatile boolean initialized = false;

    private com.alrivik.feature.searchpage.cms.AiGenerateBarGlobalConfigData config;

    AiGenerateBarGlobalConfig() {

    }

    public static AiGenerateBarGlobalConfig getInstance() {
        return AiGenerateBarGlobalConfigHolder.INSTANCE;
    }


    /**
     * Returns null when the first fetch found no list or an empty one and no update has arrived
     * since.
     */
    public AiGenerateBarGlobalConfigData getConfig() {
        if (!initialized) {
            CMSData<com.alrivik.feature.searchpage.cms.AiGenerateBarGlobalConfigData> cmsData =
                    CMSService.getInstance().getMultiDataConfig("ai_generate_bar_global_config", com.alrivik.feature.searchpage.cms.AiGenerateBarGlobalConfigData.class);
            if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
                config = cmsData.getBizDataList().get(0);
            }
            CMSService.getInstance().addMultiDataConfigListener("ai_generate_bar_global_config", AiGenerateBarGlobalConfigData.class, true, this);
            initialized = true;
        }
        return config;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<com.alrivik.feature.searchpage.cms.AiGenerateBarGlobalConfigData> cmsMultiData, boolean fromCache) {
        // A null or empty update keeps the previous entry instead of clearing it.
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            config = cmsMultiData.getBizDataList().get(0);
        }
    }

    private static class AiGenerateBarGlobalConfigHolder {
        static com.alrivik.feature.searchpage.cms.AiGenerateBarGlobalConfig INSTANCE =
                new com.alrivik.feature.searchpage.cms.AiGenerateBarGlobalConfig();
    }
}
