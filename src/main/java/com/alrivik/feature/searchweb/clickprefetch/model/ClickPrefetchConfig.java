/*
 * Loads the click-prefetch CMS config on first use and answers whether prefetch is on and whether
 * a URL is blacklisted, whitelisted or marked for deep prefetch. Every public query calls
 * loadConfig first; it reads the first item of the CMS list once and registers this object as a
 * listener, so later updates replace the held item through onMultiDataChanged. Each query reads
 * the field into a local once, so it works on a single item even if an update arrives mid-call.
 * The matching rule for each list entry depends on its matchWay.
 */
package com.alrivik.feature.searchweb.clickprefetch.model;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.ucweb.common.util.network.URLUtil;

public class ClickPrefetchConfig implements MultiDataConfigListener<ClickPrefetchCmsData> {

    private static final String CLICK_PREFETCH_CMS_KEY = "cms_quark_search_click_prefetch_config_v2";

    /**
     * Holder idiom: the instance is created when getInstance first touches the holder class.
     */
    private static class SingletonHolder {
        static ClickPrefetchConfig instance = new ClickPrefetchConfig();
    }

    public static ClickPrefetchConfig getInstance() {
        return SingletonHolder.instance;
    }

    ClickPrefetchConfig() {}

    /**
     * Written only inside the synchronized loadConfig; cmsData is also replaced by the listener,
     * outside that lock.
     */
    private boolean loaded = false;
    private ClickPrefetchCmsData cmsData;

    /**
     * Runs once: loaded is set even when CMS had no data, so the item stays null until the
     * listener delivers one. Only the first list item is used.
     */
    private synchronized void loadConfig() {
        if (loaded) {
            return;
        }
        CMSData<ClickPrefetchCmsData> cmsData = CMSService.getInstance().getMultiDataConfig(CLICK_PREFETCH_CMS_KEY, ClickPrefetchCmsData.class);
        if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
            this.cmsData = cmsData.getBizDataList().get(0);
        }
        CMSService.getInstance().addMultiDataConfigListener(CLICK_PREFETCH_CMS_KEY, true, this);
        loaded = true;
    }

    public boolean shouldDeepPrefetch(String url) {
        loadConfig();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        ClickPrefetchCmsData cmsData = this.cmsData;
        if (cmsData == null) {
            return false;
        }
        // 白名单中并且deepSwitch=1，需要deepPreload
        if (cmsData.prefetchWhiteList == null) {
            return false;
        }
        // The first matching rule decides, so a match whose deepSwitch is not "1" returns false
        // even if a later rule would say "1".
        for (ClickPrefetchCmsData.UrlData urlData : cmsData.prefetchWhiteList) {
            if (urlData == null) {
                continue;
            }
            // matchWay "3" is prefix, "2" substring, "1" equality with URLUtil.getHost(url), and
            // anything else, null included, exact URL equality.
            if (TextUtils.equals("3", urlData.matchWay)) {
                if (url.startsWith(urlData.url)) {
                    return TextUtils.equals(urlData.deepSwitch, "1");
                }
            } else if (TextUtils.equals("2", urlData.matchWay)) {
                if (url.contains(urlData.url)) {
                    return TextUtils.equals(urlData.deepSwitch, "1");
                }
            } else if (TextUtils.equals("1", urlData.matchWay)) {
                String domain = URLUtil.getHost(url);
                if (TextUtils.equals(domain, urlData.url)) {
                    return TextUtils.equals(urlData.deepSwitch, "1");
                }
            } else {
                if (TextUtils.equals(url, urlData.url)) {
                    return TextUtils.equals(urlData.deepSwitch, "1");
                }
            }
        }
        return false;
    }

    public boolean isInBlackList(String url) {
        loadConfig();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        ClickPrefetchCmsData cmsData = this.cmsData;
        if (cmsData == null) {
            return false;
        }
        if (cmsData.prefetchBlackList == null) {
            return false;
        }
        // Same matching rules as the white list, but any match returns true.
        for (ClickPrefetchCmsData.UrlData urlData : cmsData.prefetchBlackList) {
            if (urlData == null) {
                continue;
            }
            if (TextUtils.equals("3", urlData.matchWay)) {
                if (url.startsWith(urlData.url)) {
                    return true;
                }
            } else if (TextUtils.equals("2", urlData.matchWay)) {
                if (url.contains(urlData.url)) {
                    return true;
                }
            } else if (TextUtils.equals("1", urlData.matchWay)) {
                String domain = URLUtil.getHost(url);
                if (TextUtils.equals(domain, urlData.url)) {
                    return true;
                }
            } else {
                if (TextUtils.equals(url, urlData.url)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isInWhiteList(String url) {
        loadConfig();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        ClickPrefetchCmsData cmsData = this.cmsData;
        if (cmsData == null) {
            return false;
        }

        if (cmsData.prefetchWhiteList == null) {
            return false;
        }
        for (ClickPrefetchCmsData.UrlData urlData : cmsData.prefetchWhiteList) {
            if (urlData == null) {
                continue;
            }
            if (TextUtils.equals("3", urlData.matchWay)) {
                if (url.startsWith(urlData.url)) {
                    return true;
                }
            } else if (TextUtils.equals("2", urlData.matchWay)) {
                if (url.contains(urlData.url)) {
                    return true;
                }
            } else if (TextUtils.equals("1", urlData.matchWay)) {
                String domain = URLUtil.getHost(url);
                if (TextUtils.equals(domain, urlData.url)) {
                    return true;
                }
            } else {
                if (TextUtils.equals(url, urlData.url)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Forces the config load before the first query.
     */
    public void preload() {
        loadConfig();
    }

    /**
     * Off when no config has been loaded.
     */
    public boolean isPrefetchEnabled() {
        loadConfig();
        ClickPrefetchCmsData cmsData = this.cmsData;
        if (cmsData == null) {
            return false;
        }
        return TextUtils.equals(cmsData.prefetchSwitch, "1");
    }

    /**
     * Unlike the other checks, this defaults to true when no config has been loaded.
     */
    public boolean isWhiteSwitchOn() {
        loadConfig();
        ClickPrefetchCmsData cmsData = this.cmsData;
        if (cmsData == null) {
            return true;
        }
        return TextUtils.equals(cmsData.whiteSwitch, "1");
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<ClickPrefetchCmsData> cmsMultiData, boolean b) {
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            this.cmsData = cmsMultiData.getBizDataList().get(0);
        }
    }
}
