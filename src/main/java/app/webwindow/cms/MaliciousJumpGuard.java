/*
 * Holds CMS host allowlists for page jumps and checks the origin and target URLs of a jump
 * separately. getConfig reads the first record once under the instance lock and registers for
 * updates. isOriginAllowed and isTargetAllowed both route through matchesHostList with their own
 * list. A missing config, an invalid URL or an empty list means not allowed.
 */
package app.webwindow.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.webwindow.data.MaliciousJumpConfigCmsData;

import app.util5.StringUtils2;
import urlutil.UrlUtils;

import java.util.List;

public class MaliciousJumpGuard implements MultiDataConfigListener<MaliciousJumpConfigCmsData> {

    private MaliciousJumpConfigCmsData maliciousJumpConfigCmsData;
    private boolean hasInit = false;

    private MaliciousJumpGuard() {}

    private static class Holder {
        static MaliciousJumpGuard INSTANCE = new MaliciousJumpGuard();
    }

    public static MaliciousJumpGuard getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Returns null until CMS has supplied a non-empty list. hasInit flips only after the listener
     * is added, so a caller waiting on the lock does not repeat the load.
     */
    public MaliciousJumpConfigCmsData getConfig() {
        synchronized (this) {
            if (!hasInit) {
                CMSData<MaliciousJumpConfigCmsData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_malicious_jump_intercept_config", MaliciousJumpConfigCmsData.class);
                if (cmsData == null || cmsData.getBizDataList() == null || cmsData.getBizDataList().isEmpty()) {
                } else {
                    maliciousJumpConfigCmsData = cmsData.getBizDataList().get(0);
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_malicious_jump_intercept_config", false, this);
                hasInit = true;
            }
        }
        return maliciousJumpConfigCmsData;
    }


    public boolean isOriginAllowed(String url) {
        MaliciousJumpConfigCmsData config = getConfig();
        if (config == null) {
            return false;
        }
        return matchesHostList(url, config.originHostWhiteList);
    }

    public boolean isTargetAllowed(String url) {
        MaliciousJumpConfigCmsData config = getConfig();
        if (config == null) {
            return false;
        }
        return matchesHostList(url, config.targetHostWhiteList);
    }

    /**
     * Shared host matcher: the URL must be non-empty, valid and have a host, and the list must be
     * non-empty; null or empty entries are skipped.
     */
    private boolean matchesHostList(String url, List<MaliciousJumpConfigCmsData.Host> hosts) {
        if (StringUtils2.isEmpty(url) || !UrlUtils.isValidUrl(url)) {
            return false;
        }
        if (hosts == null || hosts.isEmpty()) {
            return false;
        }
        String urlHost = UrlUtils.getHost(url);
        if (StringUtils2.isEmpty(urlHost)) {
            return false;
        }
        for (MaliciousJumpConfigCmsData.Host host : hosts) {
            if (host == null || !StringUtils2.isNotEmpty(host.host)) {
                continue;
            }
            String configuredHost = host.host;
            // An entry that starts with "*" and is longer than two characters drops its first two
            // characters. "*.example.com" gives suffix "example.com", which matches "example.com"
            // and "news.example.com" but not "badexample.com", because the dot is prepended. An
            // entry such as "*." falls through to the exact compare.
            if (configuredHost.startsWith("*") && configuredHost.length() > 2) {
                String suffix = configuredHost.substring(2);
                if (urlHost.equals(suffix) || urlHost.endsWith("." + suffix)) {
                    return true;
                }
            } else if (urlHost.equals(configuredHost)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onMultiDataChanged(String module, CMSMultiData<MaliciousJumpConfigCmsData> cmsMultiData, boolean isActive) {
        // Null or empty updates leave the current record in place.
        if (cmsMultiData == null || cmsMultiData.getBizDataList() == null || cmsMultiData.getBizDataList().isEmpty()) {
            return;
        }
        maliciousJumpConfigCmsData = cmsMultiData.getBizDataList().get(0);
    }
}
