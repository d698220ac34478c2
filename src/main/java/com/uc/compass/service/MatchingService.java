/*
 * Keeps per-bundle URL rules in two static concurrent maps and checks them for URL-to-bundle
 * lookups before falling back to UrlMatchManager. addMatchingRules stores a bundle's main URL and
 * its sub-URL-to-main-URL prefix rules, and removeMatchingRules drops both. Each change also
 * clears ManifestManager caches: all of them on add, only that bundle's on remove.
 * getBundleNameByUrl and getMainResourceUrl match by string prefix and return the first hit found.
 * The remaining queries pass straight through to UrlMatchManager.
 */
package com.uc.compass.service;

import android.text.TextUtils;

import com.uc.compass.base.Log;
import com.uc.compass.export.module.IMatchingService;
import com.uc.compass.manifest.ManifestManager;
import com.uc.compass.manifest.UrlMatchManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MatchingService implements IMatchingService {
    private static final String TAG = MatchingService.class.getSimpleName();

    /**
     * Bundle名到App主要资源URL的映射
     */
    private static final ConcurrentHashMap<String, String> bundleMainUrls = new ConcurrentHashMap<>();

    /**
     * 主要资源的子资源匹配规则
     */
    private static final ConcurrentHashMap</*bundleName*/String, Map</*subUrl*/String, /*mainUrl*/String>> mainResourceRules
            = new ConcurrentHashMap<>();

    /**
     * The JVM initialises Holder when it is first used, so the shared instance is created on the
     * first getInstance call.
     */
    public static class Holder {
        static MatchingService instance = new MatchingService();
    }

    public static MatchingService getInstance() {
        return Holder.instance;
    }

    /**
     * 添加匹配规则:
     *  1.记录App主要资源URL，这样Compass可以根据URL查找对应的App
     *  2.记录可以hit主要资源的子资源规则
     *  3.清理缓存的Manifest
     * @param bundleName Bundle名称
     * @param mainUrl 规则包下发的主要资源选项
     * @param deprecatedUrlRules 子资源URL到主要资源URL的规则
     */
    @Override
    public void addMatchingRules(String bundleName, String mainUrl, Map<String, String> deprecatedUrlRules) {
        if (TextUtils.isEmpty(bundleName)) {
            return;
        }
        Log.w(TAG, "addMatchingRules, bundle=" + bundleName +
                ", mainUrl=" + mainUrl +
                ", mainUrlRules=" + deprecatedUrlRules);
        if (!TextUtils.isEmpty(mainUrl)) {
            // An empty mainUrl leaves any earlier main URL for this bundle in place rather than
            // removing it.
            bundleMainUrls.put(bundleName, mainUrl);
        }

        if (deprecatedUrlRules != null && !deprecatedUrlRules.isEmpty()) {
            // Entries with an empty key or value are dropped, e.g. {"a/":"m", "":"x"} keeps only
            // {"a/":"m"}. A non-empty result replaces the bundle's earlier rules wholesale. If
            // nothing survives filtering, the earlier rules stay.
            Map<String, String> subRuleMap = new HashMap<>();
            for (Map.Entry<String, String> entry : deprecatedUrlRules.entrySet()) {
                String url = entry.getKey();
                String rule = entry.getValue();
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(rule)) {
                    subRuleMap.put(url, rule);
                }
            }
            if (!subRuleMap.isEmpty()) {
                mainResourceRules.put(bundleName, subRuleMap);
            }
        }

        // This runs even when nothing was stored, so any non-empty bundleName clears the whole
        // manifest cache.
        ManifestManager.getInstance().clearCached();
    }

    /**
     * 根据Bundle名查询配置的URL规则
     */
    @Override
    public List<String> getBundleMatchUrls(String adapterName) {
        return UrlMatchManager.instance().getBundleMatchUrls(adapterName);
    }

    /**
     * 根据URL查询对应的Bundle名称，包含普通合包URL查询以及App主要资源的URL查询
     * @param url App或普通合包URL
     */
    @Override
    public String getBundleNameByUrl(String url) {
        if (TextUtils.isEmpty(url)) return null;
        // 先查找App的主要资源URL
        if (!bundleMainUrls.isEmpty()) {
            // ConcurrentHashMap iteration has no defined order, so if two bundles' main URLs both
            // prefix url, either bundle may be returned.
            for (Map.Entry<String, String> entry : bundleMainUrls.entrySet()) {
                String mainUrl = entry.getValue();
                if (!TextUtils.isEmpty(mainUrl) && url.startsWith(mainUrl)) {
                    String bundleName = entry.getKey();
                    Log.w(TAG, "getBundleNameByUrl, hit mapping, result=" + bundleName);
                    return bundleName;
                }
            }
        }
        // 再查找普通合包的URL
        return UrlMatchManager.instance().getBundleNameByUrl(url);
    }

    /**
     * 从Bundle的子资源规则中，查询可以hit此url的主要资源
     * @param bundleName Bundle名称
     * @param url 子资源URL
     * @return 可hit此子资源URL的主要资源URL
     */
    public String getMainResourceUrl(String bundleName, String url) {
        if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(url)) {
            return null;
        }
        Map<String, String> rules = mainResourceRules.get(bundleName);
        if (rules == null || rules.isEmpty()) return null;
        for (Map.Entry<String, String> entry : rules.entrySet()) {
            String subrule = entry.getKey();
            if (!TextUtils.isEmpty(subrule) && url.startsWith(subrule)) {
                String mainUrl = entry.getValue();
                return mainUrl;
            }
        }
        return null;
    }

    @Override
    public boolean isAppEnabled(String adapterName) {
        return UrlMatchManager.instance().isAppEnabled(adapterName);
    }

    @Override
    public boolean isDisabledAppUrl(String adapterName) {
        return UrlMatchManager.instance().isDisabledAppUrl(adapterName);
    }

    @Override
    public boolean isEnabled(String url) {
        return UrlMatchManager.instance().isEnabled(url);
    }

    /**
     * 清除App主要资源URL及子资源匹配规则
     */
    @Override
    public void removeMatchingRules(String bundleName) {
        if (TextUtils.isEmpty(bundleName)) return;
        // Only this bundle's manifest cache is cleared, unlike addMatchingRules, which clears
        // everything.
        bundleMainUrls.remove(bundleName);
        mainResourceRules.remove(bundleName);
        ManifestManager.getInstance().clearCachedByBundle(bundleName);
    }
}
