/*
 * Lazily loads the common prefetch configuration from CMS and keeps it current. The first
 * getConfig call, under the instance lock, takes the first entry of the CMS list and registers
 * this holder as a listener, and the loaded flag keeps that load and registration to one time.
 * Later onMultiDataChanged calls replace the cached entry. getConfig therefore returns the latest
 * non-empty update, or null if none has arrived.
 */
package app.prefetch.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.commonprefetch.cms.CommonPrefetchConfigCmsData;

import collectionutil.CollectionUtils;

public class CommonPrefetchConfigHolder implements MultiDataConfigListener<CommonPrefetchConfigCmsData> {
    private boolean loaded = false;
    private CommonPrefetchConfigCmsData cachedConfig;

    CommonPrefetchConfigHolder(PrefetchPlaceholder token) {
    }

    private static class ConfigHolder {
        static CommonPrefetchConfigHolder instance = new CommonPrefetchConfigHolder(null);
    }

    public static CommonPrefetchConfigHolder getInstance() {
        return ConfigHolder.instance;
    }

    public CommonPrefetchConfigCmsData getConfig() {
        synchronized (this) {
            if (!loaded) {
                CMSData<CommonPrefetchConfigCmsData> result = CMSService.getInstance().getMultiDataConfig("cms_common_prefetch_config", CommonPrefetchConfigCmsData.class);
                if (result != null && !CollectionUtils.isEmpty(result.getBizDataList())) {
                    cachedConfig = result.getBizDataList().get(0);
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_common_prefetch_config", false, this);
                (loaded) = true;
            }
        }
        return cachedConfig;
    }

    @Override
    public void onMultiDataChanged(String rootKey, CMSMultiData<CommonPrefetchConfigCmsData> multiData, boolean isCache) {
        // Null or empty updates keep the previous config rather than clearing it.
        if (multiData != null && !CollectionUtils.isEmpty(multiData.getBizDataList())) {
            cachedConfig = multiData.getBizDataList().get(0);
        }
    }
}
