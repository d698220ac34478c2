package adblock;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cms.PelreTo;

/**
 * Decides whether a url about to be loaded is an ad landing url (its host is in the CMS list
 * "cms_ad_url_intercept_hosts", comma separated). A matched url is first offered to handle(); when
 * that does not take it over, the caller strips its tracking parameters and loads it.
 */
public class AdUrlInterceptor {
    private static final AdUrlInterceptor INSTANCE = new AdUrlInterceptor();

    private AdUrlInterceptor() {
    }

    public static AdUrlInterceptor getInstance() {
        return INSTANCE;
    }

    public boolean shouldIntercept(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String hosts = PelreTo.getString("cms_ad_url_intercept_hosts", "");
        if (TextUtils.isEmpty(hosts)) {
            return false;
        }
        String host;
        try {
            host = Uri.parse(url).getHost();
        } catch (Exception e) {
            return false;
        }
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (String item : hosts.split(",")) {
            String h = item.trim();
            if (!h.isEmpty() && (host.equals(h) || host.endsWith("." + h))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the url over when a native handler exists for it; there is none for plain landing
     * pages, so they go back to the caller to be cleaned and loaded.
     */
    public boolean handle(Context context, String url, String source) {
        return false;
    }
}
