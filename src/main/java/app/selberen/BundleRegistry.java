/*
 * Maps URL prefixes to bundle info and looks up the bundle that serves a URL. register stores one
 * entry for each match URL of a bundle. findBundleByPath returns the first stored prefix that
 * CacheUtils.isPrefixAtBoundary accepts for the URL.
 */
package app.selberen;

import selberen.SelbeRenBundleInfo;
import app.cache.util.CacheUtils;
import urlutil.UrlUtils;
import app.util5.StringUtils2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BundleRegistry {

    private Map<String, SelbeRenBundleInfo> bundlesByPrefix;

    public BundleRegistry() {
        // A concurrent map lets registration and lookup run on different threads. Its iteration
        // order is not defined, so when prefixes overlap, which bundle is found is not fixed.
        bundlesByPrefix = new ConcurrentHashMap();
    }

    public SelbeRenBundleInfo findBundleByPath(String url) {
        if (StringUtils2.isEmpty(url)) {
            return null;
        }
        // Any non-empty disable_selberen query parameter turns off the lookup for that URL.
        if (StringUtils2.isNotEmpty(UrlUtils.getQueryParam(url, "disable_selberen"))) {
            return null;
        }
        for (Map.Entry<String, SelbeRenBundleInfo> entry : bundlesByPrefix.entrySet()) {
            if (CacheUtils.isPrefixAtBoundary(url, entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    public void register(SelbeRenBundleInfo offlineBundleInfo) {
        List<String> matchUrls = offlineBundleInfo.getMatchUrls();
        if (matchUrls.size() > 0) {
            for (String prefix : matchUrls) {
                offlineBundleInfo.getName();
                // A prefix that is already registered is replaced by the later bundle.
                bundlesByPrefix.put(prefix, offlineBundleInfo);
            }
        }
    }
}
