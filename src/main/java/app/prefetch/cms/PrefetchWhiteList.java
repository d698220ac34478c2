/*
 * Answers whether a business id is on a prefetch white list supplied by CMS. The list is read
 * once, lazily, on the first lookup under the instance lock. That same call registers this object
 * for CMS changes, so later updates swap in the newest first entry. contains simply delegates to
 * isInWhiteList, so both share one loaded state and one cached config.
 */
package app.prefetch.cms;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.commonprefetch.cms.CommonPrefetchWhiteListCmsData;

import collectionutil.CollectionUtils;

public class PrefetchWhiteList implements MultiDataConfigListener<CommonPrefetchWhiteListCmsData> {
    private boolean loaded = false;
    private CommonPrefetchWhiteListCmsData cachedConfig;

    PrefetchWhiteList(PrefetchStub token) {
    }

    private static class WhiteListHolder {
        static PrefetchWhiteList instance = new PrefetchWhiteList(null);
    }

    public static PrefetchWhiteList getInstance() {
        return WhiteListHolder.instance;
    }

    /** Same check as isInWhiteList (the form the JS prefetch handler calls with a biz id). */
    public boolean contains(String bizId) {
        return isInWhiteList(bizId);
    }

    public boolean isInWhiteList(String url) {
        synchronized (this) {
            if (!loaded) {
                CMSData<CommonPrefetchWhiteListCmsData> result = CMSService.getInstance().getMultiDataConfig("cms_common_prefetch_biz_white_list", CommonPrefetchWhiteListCmsData.class);
                if (result != null && !CollectionUtils.isEmpty(result.getBizDataList())) {
                    cachedConfig = result.getBizDataList().get(0);
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_common_prefetch_biz_white_list", false, this);
                loaded = true;
            }
        }
        // Reading the field once into a local keeps the null check and the loop on the same
        // config, even if an update replaces it in the meantime.
        CommonPrefetchWhiteListCmsData config = cachedConfig;
        if (config == null || config.bizWhiteList == null) {
            return false;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (String str : config.bizWhiteList) {
            // Matching is whole-string and case-insensitive: with a list holding "News", input
            // "news" matches but "news2" does not, and null list entries never match.
            if (url.equalsIgnoreCase(str)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<CommonPrefetchWhiteListCmsData> multiData, boolean fromCache) {
        if (multiData != null && !CollectionUtils.isEmpty(multiData.getBizDataList())) {
            cachedConfig = multiData.getBizDataList().get(0);
        }
    }
}
