package urlcheck;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.ucweb.common.util.network.URLUtil;

/**
 * Hosts whose app-worker scripts load without the intranet check: a ';'-separated CMS list of
 * domains; a host matches an entry equal to it or a parent domain of it. An empty list matches
 * nothing, so every URL then goes through the intranet check.
 */
public final class UrlWhitelist {

    /** CMS key of the list (name chosen here: the callers show none). */
    static final String CMS_KEY = "cms_appworker_url_whitelist";

    private UrlWhitelist() {
    }

    public static boolean isInWhitelist(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = URLUtil.getHost(url);
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String list = CMSService.getInstance().getParamConfig(CMS_KEY, "");
        if (TextUtils.isEmpty(list)) {
            return false;
        }
        for (String entry : list.split(";")) {
            String domain = entry.trim();
            if (domain.isEmpty()) {
                continue;
            }
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }
}
