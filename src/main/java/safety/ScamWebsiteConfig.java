package safety;

import android.text.TextUtils;

import cms.PelreTo;

/**
 * Scam-site warnings: the host suffixes warned about (CMS "cms_scam_website_domains", comma
 * separated), how many warnings are shown at most (CMS "cms_scam_website_warn_limit", 3 by
 * default) and how (CMS "cms_scam_website_warn_mode": 0 toolbox message, 1 dialog).
 */
public final class ScamWebsiteConfig {
    private ScamWebsiteConfig() {
    }

    public static String[] getDomainList() {
        String domains = PelreTo.getString("cms_scam_website_domains", "");
        if (TextUtils.isEmpty(domains)) {
            return new String[0];
        }
        return domains.split(",");
    }

    public static int getWarnCountLimit() {
        return PelreTo.getInt("cms_scam_website_warn_limit", 3);
    }

    public static int getWarnMode() {
        return PelreTo.getInt("cms_scam_website_warn_mode", 0);
    }
}
