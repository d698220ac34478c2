/*
 * Singleton that keeps the host of the current page and decides whether automatic ad marking
 * applies to a page URL. shouldMarkAd first rejects empty or internal URLs, then checks the page
 * host against the whitelist in the config from MarkAdConfigManager, and finally requires a stored
 * host and the settings switch. setCurrentHost must be called with a non-empty host before
 * shouldMarkAd can return true. The remaining getters pass through to MarkAdConfigManager,
 * MarkAdScriptManager or a CMS flag.
 */
package com.alrivik.feature.adblock;

import android.text.TextUtils;

import com.ucweb.common.util.network.URLUtil;

import java.util.List;

import settings.SettingsManager;
import cms.PelreTo;
import app.prefs.PrefsStore;
import app.util5.StringUtils2;
import urlutil.UrlUtils;

public class AutoMarkAdManager {

    /**
     * Written only by setCurrentHost; null or empty counts as no host, which makes shouldMarkAd
     * and hasCurrentHost return false.
     */
    private String currentHost;

    AutoMarkAdManager(AutoMarkAdConstructorMarker marker) {
    }

    private static class AutoMarkAdHolder {
        /**
         * The holder class is initialized on the first getInstance call, so the instance is
         * created lazily, and JVM class initialization makes that creation thread-safe.
         */
        static AutoMarkAdManager INSTANCE = new AutoMarkAdManager(null);
    }

    public static AutoMarkAdManager getInstance() {
        return AutoMarkAdHolder.INSTANCE;
    }

    public String getCurrentHost() {
        // Maps null to an empty string, so callers never receive null.
        return !TextUtils.isEmpty(currentHost) ? currentHost : "";
    }

    public boolean isAutoMarkAdEnabled() {
        // Returns true when the setting has never been stored.
        return SettingsManager.getInstance().getBoolean("auto_mark_ad_switch", true);
    }

    /**
     * 页面不在白名单内、已设置 host 且开关打开时返回 true
     */
    public boolean shouldMarkAd(String pageUrl) {
        // Empty and internal URLs are never marked, whatever the whitelist or switch says.
        if (TextUtils.isEmpty(pageUrl) || URLUtil.isInternalUrl(pageUrl)) {
            return false;
        }

        // The config is null when CMS has delivered nothing; the whitelist check is then skipped
        // and existInWhiteList stays false.
        MarkAdConfigCmsData config = MarkAdConfigManager.MarkAdConfigHolder.INSTANCE.getMarkAdConfig();

        boolean existInWhiteList = false;

        if (config != null) {
            List<MarkAdConfigCmsData.Host> markAdWhiteList = config.markAdWhiteList;
            // 从白名单判断是否当前就在白名单站点
            if (!StringUtils2.isEmpty(pageUrl) && UrlUtils.isValidUrl(pageUrl)) {
                if (markAdWhiteList != null && !markAdWhiteList.isEmpty()) {
                    String host = UrlUtils.getHost(pageUrl);
                    if (!StringUtils2.isEmpty(host)) {
                        for (MarkAdConfigCmsData.Host hostObj : markAdWhiteList) {
                            if (hostObj == null) {
                                continue;
                            }
                            if (StringUtils2.isNotEmpty(hostObj.host)) {
                                String asterisk = hostObj.host;
                                // A pattern like "*.a.com" drops its first two characters and
                                // matches "a.com" or any host ending in ".a.com"; otherwise the
                                // host must equal the pattern exactly.
                                if (asterisk.startsWith("*") && asterisk.length() > 2) {
                                    String domain = asterisk.substring(2);
                                    // Example: for "*.a.com" the domain is "a.com", so "a.com" and
                                    // "m.a.com" match, but "xa.com" does not, because the leading
                                    // dot is required.
                                    if (host.equals(domain) || host.endsWith("." + domain)) {
                                        existInWhiteList = true;
                                        break;
                                    }
                                } else {
                                    if (host.equals(asterisk)) {
                                        existInWhiteList = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // A whitelist hit always wins; otherwise a host must be set and the switch must be on.
        return !existInWhiteList && hasCurrentHost() && isAutoMarkAdEnabled();
    }



    /**
     * 标记广告开关，未下发配置时默认开启
     */
    public boolean isMarkAdModeEnabled() {
        MarkAdConfigCmsData markAdConfig = MarkAdConfigManager.MarkAdConfigHolder.INSTANCE.getMarkAdConfig();
        // Returns true when no config has been delivered.
        return markAdConfig != null ? markAdConfig.enableMarkAdMode : true;
    }

    /** Marking an ad at the pressed point directly, without the mark-ad panel (CMS "cms_quick_mark_ad_enable", off by default). */
    public boolean isQuickMarkEnabled() {
        return PelreTo.getBoolean("cms_quick_mark_ad_enable", false);
    }

    public boolean hasCurrentHost() {
        return !TextUtils.isEmpty(currentHost);
    }

    public boolean isScriptSyncEnabled() {
        // The first call triggers the script manager's one-time CMS load.
        return MarkAdScriptManager.MarkAdScriptHolder.INSTANCE.isScriptSyncSupported();
    }

    public void setCurrentHost(String currentHost) {
        this.currentHost = currentHost;
    }
}
