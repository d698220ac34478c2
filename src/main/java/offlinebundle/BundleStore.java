package offlinebundle;

import android.text.TextUtils;

import app.cache.util.CacheUtils;
import selberen.SelbeRenBundleInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Offline bundles by the url prefixes they serve (their match urls): a page url finds the bundle
 * whose prefix it starts with at a path boundary. Adding a bundle again replaces its prefixes.
 */
public class BundleStore {

    private final Map<String, SelbeRenBundleInfo> bundlesByPrefix = new ConcurrentHashMap<>();

    /** The bundle serving the url, or null. */
    public SelbeRenBundleInfo getBundle(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        SelbeRenBundleInfo best = null;
        int bestLength = -1;
        for (Map.Entry<String, SelbeRenBundleInfo> entry : bundlesByPrefix.entrySet()) {
            if (CacheUtils.isPrefixAtBoundary(url, entry.getKey()) && entry.getKey().length() > bestLength) {
                best = entry.getValue();
                bestLength = entry.getKey().length();
            }
        }
        return best;
    }

    public void addBundle(SelbeRenBundleInfo info) {
        if (info == null) {
            return;
        }
        removeBundle(info.getName());
        List<String> matchUrls = info.getMatchUrls();
        if (matchUrls != null) {
            for (String prefix : matchUrls) {
                if (!TextUtils.isEmpty(prefix)) {
                    bundlesByPrefix.put(prefix, info);
                }
            }
        }
    }

    /** Drops every prefix of the named bundle. */
    public void removeBundle(String bundleName) {
        if (bundleName == null) {
            return;
        }
        Iterator<Map.Entry<String, SelbeRenBundleInfo>> it = bundlesByPrefix.entrySet().iterator();
        while (it.hasNext()) {
            if (bundleName.equals(it.next().getValue().getName())) {
                it.remove();
            }
        }
    }
}
