/*
 * Checks whether a URL's domain appears in one of three CMS-supplied rule lists: ad, intercept
 * scheme and quick read. The config is fetched lazily on the first getBlacklistData call, which
 * also registers the instance as a listener, and later pushes replace the cached entry. Each
 * public check reads the current entry and hands the matching list to matchesBlacklist. A missing
 * config, a blank or non-HTTP URL, or an empty list all yield false.
 */
package app.caltaro;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.webwindow.nezha.plugin.data.SmartBlockBlacklistData;
import app.util5.StringUtils2;
import urlutil.UrlUtils;

import java.util.List;

public class SafeDomainChecker implements MultiDataConfigListener<SmartBlockBlacklistData> {

    private boolean loaded = false;
    private SmartBlockBlacklistData blacklistData;

    SafeDomainChecker(SmartBlockConstructorToken token) {

    }

    public static SafeDomainChecker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns true on the first rule that matches and skips blank or null rules. Example: rule
     * "*.news.test" becomes "news.test" and matches the domain "m.news.test" by containment, while
     * rule "news.test" matches only that exact domain. A starred rule of two characters or fewer,
     * such as "*.", falls through to the exact comparison.
     */
    private boolean matchesBlacklist(String urlSpec, List<SmartBlockBlacklistData.SmartBlockBlacklistBean> blacklist) {
        if (!StringUtils2.isBlank(urlSpec) && UrlUtils.isHttpUrl(urlSpec) && blacklist != null && !blacklist.isEmpty()) {
            String domain = UrlUtils.getHost3(urlSpec);
            if (StringUtils2.isBlank(domain)) {
                return false;
            } else {
                for (SmartBlockBlacklistData.SmartBlockBlacklistBean b : blacklist) {
                    if (b != null && StringUtils2.isNotBlank(b.url)) {
                        String fullDomain = b.url;
                        // 以 * 开头的规则去掉前两个字符后按包含匹配
                        if (fullDomain.startsWith("*") && fullDomain.length() > 2) {
                            if (domain.contains(fullDomain.substring(2))) {
                                return true;
                            }
                        } else if (domain.equals(fullDomain)) {
                            return true;
                        }
                    }
                }

                return false;
            }
        } else {
            return false;
        }
    }

    public SmartBlockBlacklistData getBlacklistData() {
        synchronized (this) {
            // Only the first call fetches and registers the listener. Later callers get whatever
            // the listener last stored, which may still be null.
            if (!loaded) {
                CMSData<SmartBlockBlacklistData> cmsData = CMSService.getInstance()
                        .getMultiDataConfig("cms_smart_block_blacklist", SmartBlockBlacklistData.class);
                if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
                    blacklistData = cmsData.getBizDataList().get(0);
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_smart_block_blacklist", true, this);
                loaded = true;
            }
        }
        return blacklistData;
    }

    public boolean isAdUrl(String urlSpec) {
        SmartBlockBlacklistData data = getBlacklistData();
        if (data == null) {
            return false;
        }
        return matchesBlacklist(urlSpec, data.ad);
    }

    public boolean isInterceptUrl(String urlSpec) {
        SmartBlockBlacklistData data = getBlacklistData();
        if (data == null) {
            return false;
        }
        return matchesBlacklist(urlSpec, data.interceptScheme);
    }

    /** A domain on the quick-read list, where quick read leaves the page alone. */
    public boolean isSafeDomain(String urlSpec) {
        // Delegates to the quick-read check, so both methods always agree.
        return isQuickReadUrl(urlSpec);
    }

    public boolean isQuickReadUrl(String urlSpec) {
        SmartBlockBlacklistData data = getBlacklistData();
        if (data == null) {
            return false;
        }
        return matchesBlacklist(urlSpec, data.quickRead);
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<SmartBlockBlacklistData> multiData, boolean b) {
        // Empty or null pushes are ignored, so the previously cached entry stays in use.
        if (multiData != null && multiData.getBizDataList() != null && !multiData.getBizDataList().isEmpty()) {
            blacklistData = multiData.getBizDataList().get(0);
        }
    }

    private static class SingletonHolder {
        static SafeDomainChecker INSTANCE = new SafeDomainChecker(null);
    }

}
