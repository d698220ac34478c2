/*
 * Holds the prefetch retry configuration read from CMS under its own key, loading it on the first
 * getConfig call and then following CMS updates. Loading happens once under the instance lock: the
 * first list entry becomes the cached value, and this object registers for change callbacks.
 * Callers get null until a non-empty list has been seen.
 */
package app.prefetch.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.commonprefetch.cms.CommonPrefetchRetryCmsData;

import collectionutil.CollectionUtils;

public class PrefetchRetryConfigHolder implements MultiDataConfigListener<CommonPrefetchRetryCmsData> {
    private boolean loaded = false;
    private CommonPrefetchRetryCmsData cachedConfig;

    PrefetchRetryConfigHolder(PrefetchPlaceholder token) {
    }

    private static class RetryHolder {
        static PrefetchRetryConfigHolder instance = new PrefetchRetryConfigHolder(null);
    }

    public static PrefetchRetryConfigHolder getInstance() {
        return RetryHolder.instance;
    }

    public CommonPrefetchRetryCmsData getConfig() {
        synchronized (this) {
            if (!loaded) {
                CMSData<CommonPrefetchRetryCmsData> result = CMSService.getInstance().getMultiDataConfig("cms_common_prefetch_retry_config", CommonPrefetchRetryCmsData.class);
                if (result != null && !CollectionUtils.isEmpty(result.getBizDataList())) {
                    // Only the first list entry is kept; later entries are ignored.
                    cachedConfig = result.getBizDataList().get(0);
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_common_prefetch_retry_config", false, this);
                loaded = true;
            }
        }
        return cachedConfig;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<CommonPrefetchRetryCmsData> multiData, boolean fromCache) {
        if (multiData != null && !CollectionUtils.isEmpty(multiData.getBizDataList())) {
            // An update with no entries leaves the last good config in place.
            cachedConfig = multiData.getBizDataList().get(0);
        }
    }
}
