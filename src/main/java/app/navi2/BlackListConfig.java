/*
 * Answers whether a navigation URL is on the cloud-sync blacklist held in the
 * "cms_navisync_blacklist" CMS entry. The first isBlacklisted call reads the cached config, keeps
 * its first business item and registers this instance as a listener, so onMultiDataChanged can
 * later replace that item; both paths write the same blackListData field. Matching walks
 * syncBlackList, using a prefix test when wholeMatch is "1" and exact equality otherwise.
 */
package app.navi2;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.navigation.cms.data.CMSSyncBlackListData;

/**
 * 首页导航云同步黑名单 CMS 配置
 */
public class BlackListConfig implements MultiDataConfigListener<CMSSyncBlackListData> {

    /**
     * Lazy holder: the single instance is built, with a null token, when InstanceHolder is first
     * initialised by this call.
     */
    public static BlackListConfig getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        static BlackListConfig instance = new BlackListConfig(null);
    }

    /**
     * Guarded by this; once set, the initial read and listener registration are not repeated.
     */
    private boolean loaded = false;
    private CMSSyncBlackListData blackListData;

    BlackListConfig(BlackListToken token) {
    }

    /**
     * Web导航是否在navi云同步黑名单当中
     *
     * @param url Web导航的Url
     * @return 是否在黑名单
     */
    public boolean isBlacklisted(String url) {
        // The lock covers only the one-time load; the matching below reads blackListData without
        // it.
        synchronized (this) {
            if (!loaded) {
                CMSData<CMSSyncBlackListData> oldUserCmsData =
                        CMSService.getInstance().getMultiDataConfig("cms_navisync_blacklist", CMSSyncBlackListData.class);
                if (oldUserCmsData != null && oldUserCmsData.getBizDataList() != null && !oldUserCmsData.getBizDataList().isEmpty()) {
                    blackListData = oldUserCmsData.getBizDataList().get(0);
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_navisync_blacklist", true, this);
                loaded = true;
            }
        }
        // 导航url为空直接返回false
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // 没有黑名单配置时不在黑名单中
        CMSSyncBlackListData syncBlackListConfig = blackListData;
        if (syncBlackListConfig == null) {
            return false;
        }
        if (syncBlackListConfig.syncBlackList != null) {
            for (CMSSyncBlackListData.UrlData urlData : syncBlackListConfig.syncBlackList) {
                if (urlData == null) {
                    continue;
                }
                // Example: entry url "abc" with wholeMatch "1" matches "abcdef"; with any other
                // wholeMatch value only "abc" itself matches.
                if ("1".equals(urlData.wholeMatch)) {
                    // An entry without a configured url matches nothing.
                    if (urlData.url != null && url.startsWith(urlData.url)) {
                        return true;
                    }
                } else {
                    if (TextUtils.equals(url, urlData.url)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onMultiDataChanged(String cmsName, CMSMultiData<CMSSyncBlackListData> configData, boolean isNew) {

        // The do/while(false) lets break skip the assignment, so a null or empty update keeps the
        // previous blacklist instead of clearing it.
        do {
            if (configData == null || configData.getBizDataList() == null || configData.getBizDataList().isEmpty()) {
                break;
            }
            blackListData = configData.getBizDataList().get(0);
        } while (false);
    }
}
