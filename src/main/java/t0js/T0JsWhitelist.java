package t0js;

import android.net.Uri;
import android.text.TextUtils;

import cms.PelreTo;

/**
 * Hosts whose pages may get the T0 script handed over with a load (the webTitleHint of the load
 * params): the CMS list "cms_t0js_whitelist", comma separated. An empty list allows none.
 */
public final class T0JsWhitelist {
    private T0JsWhitelist() {
    }

    public static boolean isAllowed(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String list = PelreTo.getString("cms_t0js_whitelist", "");
        if (TextUtils.isEmpty(list)) {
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
        for (String item : list.split(",")) {
            String h = item.trim();
            if (!h.isEmpty() && (host.equals(h) || host.endsWith("." + h))) {
                return true;
            }
        }
        return false;
    }
}
