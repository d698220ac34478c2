/*
 * Static helpers that build and rewrite search URLs and decide whether the search web and AI
 * search features are on. In every check the SgiFacade entry flag takes priority over stored
 * preferences. Both feature flags are memoized in static fields that nothing here clears, so later
 * preference changes are not seen by these methods.
 */
package com.alrivik.feature.searchweb.window.suggest;

import android.text.TextUtils;

import com.alrivik.feature.searchweb.SearchWebInterceptor;
import app.prefs2.PrefsUtil;
import app.search.domain.SearchDomainManager;
import app.sgi.SgiFacade;

public class SgiSearchUrlHelper {

    /**
     * Null means not yet computed; once set, the cached value is returned without reading
     * preferences again.
     */
    private static Boolean aiSearchEnabledCache;
    private static Boolean searchWebEnabledCache;

    public static String getSgiUrl() {
        String url = SearchDomainManager.getInstance().getMainDomain() + SearchDomainManager.getInstance().getPreRenderPath();
        // The entry host replaces the main domain only when the entry is shown and the host is
        // non-empty; the pre-render path is kept in both cases.
        if (SgiFacade.shouldShowEntry() && !TextUtils.isEmpty(SgiFacade.getMainDocumentHostOrDefault())) {
            url = SgiFacade.getMainDocumentHostOrDefault() + SearchDomainManager.getInstance().getPreRenderPath();
        }
        return (url.startsWith("http://") || url.startsWith("https://")) ? url : "https://" + url;
    }


    public static boolean isSearchWebEnabled() {
        if (searchWebEnabledCache == null) {
            if (SgiFacade.shouldShowEntry()) {
                searchWebEnabledCache = SgiFacade.isEnvEnabled();
            } else {
                final String enable = PrefsUtil.getString("cms_sgi_search_web_enable", "1");
                // The values "1" and "2" both enable the feature; any other string disables it.
                if ("1".equals(enable)) {
                    searchWebEnabledCache = true;
                } else if ("2".equals(enable)) {
                    searchWebEnabledCache = true;
                } else {
                    searchWebEnabledCache = false;
                }
            }
        }
        return searchWebEnabledCache;
    }

    public static boolean isAiSearchEnabled() {
        if (aiSearchEnabledCache != null) {
            return aiSearchEnabledCache;
        }
        if (SgiFacade.shouldShowEntry()) {
            aiSearchEnabledCache = SgiFacade.isV2Enabled();
        } else if (!"1".equals(PrefsUtil.getString("cms_sgi_search_web_enable", "1"))) {
            aiSearchEnabledCache = false;
        } else {
            aiSearchEnabledCache = "1".equals(PrefsUtil.getString("cms_sgi_ai_search_switch", "1"));
        }
        return aiSearchEnabledCache;
    }

    public static String adjustSearchUrl(String oldUrl) {
        String newUrl = oldUrl;
        // Domain rewriting runs only for a non-empty URL and only while the replace switch is on
        // (default true).
        if (!TextUtils.isEmpty(newUrl) && PrefsUtil.getBoolean("cms_sgi_domain_replace_switch", true)) {
            if (SgiFacade.shouldShowEntry()) {
                //替换domain为SGI的地址
                final String sgiHost = SgiFacade.getMainDocumentHostOrDefault();
                // Only search page URLs have their domain swapped for the entry host; other URLs,
                // or an empty host, fall back to the general rewrite.
                if (!TextUtils.isEmpty(sgiHost) && SearchWebInterceptor.isSearchPageUrl(newUrl)) {
                    newUrl = SearchDomainManager.getInstance().replaceDomain(newUrl, sgiHost);
                } else {
                    newUrl = SearchDomainManager.getInstance().rewriteUrl(newUrl);
                }
            } else if (isSearchWebEnabled()) {
                newUrl = SearchDomainManager.getInstance().rewriteUrl(newUrl);
            } else if (isAiSearchEnabled()) {
                newUrl = SearchDomainManager.getInstance().rewriteUrl(newUrl);
            }
        }
        //追加SGI entry的几个参数
        if (!TextUtils.isEmpty(newUrl) && isSearchWebEnabled() && SgiFacade.shouldShowEntry()) {
            newUrl = newUrl + SgiFacade.getMainDocumentParamsOrDefault();
        }
        return newUrl;
    }
}
