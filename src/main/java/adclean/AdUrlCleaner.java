package adclean;

import android.net.Uri;
import android.text.TextUtils;

import cms.PelreTo;

/**
 * Removes the ad tracking query parameters (CMS list "cms_ad_url_clean_params", comma separated)
 * from a url that the ad interceptor did not take over, so the page loads without them.
 */
public final class AdUrlCleaner {
    private AdUrlCleaner() {
    }

    public static String clean(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String config = PelreTo.getString("cms_ad_url_clean_params", "");
        if (TextUtils.isEmpty(config)) {
            return url;
        }
        try {
            Uri uri = Uri.parse(url);
            if (uri.getQuery() == null) {
                return url;
            }
            java.util.List<String> removed = java.util.Arrays.asList(config.split(","));
            Uri.Builder builder = uri.buildUpon().clearQuery();
            for (String name : uri.getQueryParameterNames()) {
                if (removed.contains(name)) {
                    continue;
                }
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
            return builder.build().toString();
        } catch (Exception e) {
            return url;
        }
    }
}
