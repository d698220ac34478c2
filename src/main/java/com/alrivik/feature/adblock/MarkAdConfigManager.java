/*
 * Lazily reads the mark-ad config from CMS key "cms_mark_ad_function_config" on first access,
 * keeping only the first entry of the data list. It registers itself as a listener in the same
 * step, so later CMS updates replace the stored entry. The loaded flag makes the read and the
 * registration happen once, even when no data exists yet.
 */
package com.alrivik.feature.adblock;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

public class MarkAdConfigManager implements MultiDataConfigListener<MarkAdConfigCmsData> {
    private boolean loaded = false;
    /**
     * Volatile because the listener writes it outside the lock, so readers see updates.
     */
    private volatile MarkAdConfigCmsData markAdConfig;

    MarkAdConfigManager(AdblockConstructorMarker marker) {
    }

    public MarkAdConfigCmsData getMarkAdConfig() {
        synchronized (this){
            if(!loaded){
                CMSData<MarkAdConfigCmsData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_mark_ad_function_config", MarkAdConfigCmsData.class);
                if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
                    markAdConfig = cmsData.getBizDataList().get(0);
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_mark_ad_function_config", false, this);
                loaded = true;
            }
        }
        return markAdConfig;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<MarkAdConfigCmsData> cmsMultiData, boolean b) {
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            // An empty or null update keeps the previous config instead of clearing it.
            markAdConfig = cmsMultiData.getBizDataList().get(0);
        }
    }

    static class MarkAdConfigHolder {
        static MarkAdConfigManager INSTANCE = new MarkAdConfigManager(null);
    }
}
