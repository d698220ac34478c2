package urlredirect;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Iterator;

import cms.PelreTo;

/**
 * Url redirects from the CMS: "cms_url_redirect_rules" is a JSON object mapping a url prefix to the
 * url that replaces it. Returns null when no rule matches.
 */
public final class UrlRedirectManager {
    private UrlRedirectManager() {
    }

    public static String getRedirectUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String rules = PelreTo.getString("cms_url_redirect_rules", "");
        if (TextUtils.isEmpty(rules)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(rules);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String prefix = keys.next();
                if (!TextUtils.isEmpty(prefix) && url.startsWith(prefix)) {
                    String target = json.optString(prefix, "");
                    return TextUtils.isEmpty(target) ? null : target;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
