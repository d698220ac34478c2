/*
 * Classifies URLs that pass HttpUtil.isHttpScheme by their host. isStatUrl flags hosts that
 * collect statistics, and isUCBizUrl flags business hosts. Each check tries fixed in-code lists
 * first and then falls back to Settings.isMatched under its own configuration key, so a configured
 * host is accepted even when it is absent from these sets.
 */
package com.uc.compass.export.extension.util;

import android.net.Uri;
import android.text.TextUtils;

import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.Settings;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class BizHelper {
    public static BizHelper getInstance() {
        return Holder.instance;
    }

    /**
     * Hosts here must match exactly. This list is needed because every suffix below starts with a
     * dot and so never matches the bare domain itself.
     */
    private static Set<String> bizHosts = new HashSet<>(Arrays.asList(
            "readsite.example", "booksite.example", "appstore.example", "quizsite.example", "www.quizsite.example"
    ));

    private static Set<String> bizHostSuffixes = new HashSet<>();
    static {
        // Each suffix keeps its leading dot. "m.booksite.example" matches ".booksite.example"
        // while "evilbooksite.example" does not, and "booksite.example" itself is caught by
        // bizHosts instead.
        bizHostSuffixes.addAll(Arrays.asList(
                ".browser.example", ".searchsite.example", ".trademall.example", ".tradesite.example",
                ".novelsearch.example", ".browserweb.example", ".browsernav.example", ".gamecenter.example", ".gamecenter-intl.example",
                ".appcenter-mobi.example", ".appcenter.example", ".booksite.example", ".readsite.example",".appstore.example",
                ".wapportal.example", ".gamecenter-vn.example", ".shopsite.example", ".cricketnews.example", ".newsfeed.example",
                ".newsfeed-com.example", ".newsfeed-comcn.example", ".newsfeed-net.example", ".corp-intranet.example",
                ".newsstat.example", ".bookreader.example", ".mysearchapp.example", ".searchapp.example",
                ".cdnsite.example", ".transcode.example"));
    }


    private static Set<String> statHosts = new HashSet<>(Arrays.asList(
            "collect.perfsite.example",
            "collect-intl.browserweb.example",
            "collect.searchapp.example",
            "track.lc.searchapp.example",
            "track.browser.example"
    ));

    public boolean isStatUrl(String url) {
        // When HttpUtil.isHttpScheme rejects the URL, the method returns false before any parsing.
        // Unlike isUCBizUrl, the host is not checked for emptiness here, so a null host goes to
        // statHosts.contains, which is false for a HashSet, and then on to Settings.isMatched.
        if (HttpUtil.isHttpScheme(url)) {
            String host = Uri.parse(url).getHost();
            if (statHosts.contains(host)) {
                return true;
            }
            if (Settings.getInstance().isMatched("cms_compass_biz_stat_host", host)) {
                return true;
            }

            return false;
        }

        return false;
    }

    public boolean isUCBizUrl(String url) {
        if (!HttpUtil.isHttpScheme(url)) {
            return false;
        }

        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)){
            return false;
        }

        if (bizHosts.contains(host)) {
            return true;
        }

        // Linear scan over all suffixes; the first match returns true.
        for (String suffix: bizHostSuffixes) {
            if (host.endsWith(suffix)) {
                return true;
            }
        }

        // Configured hosts are consulted last, only after both built-in lists miss.
        if (Settings.getInstance().isMatched("cms_compass_biz_host", host)) {
            return true;
        }

        return false;
    }


    //region | Inner Class |
    private static final class Holder {
        private static final BizHelper instance = new BizHelper();
    }

    //endregion
}
