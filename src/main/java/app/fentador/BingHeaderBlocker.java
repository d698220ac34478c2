/*
 * Decides whether a URL should have its Bing header blocked, using remotely supplied settings from
 * CDParamsService. It checks an on/off switch, then a prefix list, then an optional substring
 * flag.
 */
package app.fentador;

import android.text.TextUtils;

import com.alrivik.business.us.cd.CDParamsService;

public class BingHeaderBlocker {
    public static boolean isBingHeaderUrlBlocked(String url) {
        if (url == null) {
            return false;
        }

        boolean blocked = false;
        // The setting holds URL prefixes separated by "@@". The default yields the http and https
        // forms of the same academic path.
        String featureSetting = CDParamsService.getInstance().getString("block_bing_header_url_features", "http://cn.bing.com/academic/@@https://cn.bing.com/academic/");
        String[] array = null;
        try {
            array = featureSetting.split("@@");
        } catch (Exception e) {
        }
        if (array != null) {
            int N = array.length;
            for (int i = 0; i < N; i++) {
                String feature = array[i];
                if (feature != null && url.startsWith(feature)) {
                    blocked = true;
                    String typeSetting = CDParamsService.getInstance().getString("block_bing_header_url_flag", "");
                    // When a flag string is configured, a prefix match counts only if the URL also
                    // contains that flag. Otherwise the loop keeps trying the remaining prefixes.
                    if (!TextUtils.isEmpty(typeSetting)) {
                        blocked = url.contains(typeSetting);
                    }
                    if (blocked) {
                        break;
                    }
                }
            }
        }
        return blocked;
    }

    public static boolean shouldBlockBingHeader(String url) {
        // Blocking is on unless the setting is present and differs from 1, because the default
        // value is 1.
        boolean enableBlock = CDParamsService.getInstance().getInt("enable_block_bing_header", 1) == 1;
        return enableBlock && isBingHeaderUrlBlocked(url);
    }
}
