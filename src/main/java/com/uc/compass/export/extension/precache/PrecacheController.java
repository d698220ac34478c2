/*
 * Decides whether precaching is switched off for a URL or a bundle name, and evicts matching
 * entries from PrecacheResourceCache whenever something is switched off. Two sources feed it: a
 * comma-separated setting, rebuilt wholesale by a Settings listener that the private constructor
 * registers, and runtime enable/disable calls that add or remove single entries. Bundle checks use
 * exact names while URL checks use prefix matching, and each query consults both sources. All four
 * sets are CopyOnWriteArraySet, so the settings listener and callers on other threads can use them
 * without extra locking, and iteration works on a snapshot.
 */
package com.uc.compass.export.extension.precache;

import android.text.TextUtils;

import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.Log;
import com.uc.compass.base.Settings;
import com.uc.compass.preheat.PrecacheResourceCache;
import com.uc.compass.service.MatchingService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PrecacheController {
    /**
     * The rule sets come only from the setting and are emptied on every change; the disabled sets
     * come only from the enable/disable calls and survive setting changes.
     */
    private final Set<String> urlRules = new CopyOnWriteArraySet<>();
    private final Set<String> bundleRules = new CopyOnWriteArraySet<>();
    private final Set<String> disabledUrls = new CopyOnWriteArraySet<>();
    private final Set<String> disabledBundles = new CopyOnWriteArraySet<>();


    public static PrecacheController getInstance() {
        return Holder.instance;
    }

    private PrecacheController() {
        // Rebuilds the url / bundle blacklist whenever the setting changes
        Settings.IListener listener = (key, oldVal, newVal) -> {
            if ("cps_precache_bl".equals(key)) {
                urlRules.clear();
                bundleRules.clear();
                if (!TextUtils.isEmpty(newVal)) {
                    List<String> urls = new ArrayList<>();
                    String[] rules = newVal.split(",");
                    for (String rule: rules) {
                        rule = rule.trim();
                        if (!TextUtils.isEmpty(rule)) {
                            if (HttpUtil.isHttpScheme(rule)) {
                                urlRules.add(rule);
                                urls.add(rule);
                            } else {
                                bundleRules.add(rule);
                                // Entries not accepted as http URLs are treated as bundle names,
                                // and the cached items for the URLs MatchingService returns for
                                // that name are evicted at once.
                                clearCachedItems(MatchingService.getInstance().getBundleMatchUrls(rule));
                            }
                        }
                    }

                    // URL rules are evicted in one batch after the loop, so a setting that holds
                    // only bundle names makes no URL eviction call.
                    if (!urls.isEmpty()) {
                        clearCachedItems(urls);
                    }
                }
            }
        };

        Settings.getInstance().addListener(listener);
    }

    /**
     * Has no body; calling getInstance().init() only forces the singleton, and with it the
     * settings listener, into existence.
     */
    public void init() {}

    public void enableBundle(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        // Only removes a runtime disable: a name listed in the setting stays disabled, and cache
        // entries that were already evicted are not restored.
        disabledBundles.remove(name);
    }

    public void disableBundle(String name) {
        // Logs before the empty check, so null or empty names are still logged.
        Log.w("PrecacheController", "disablePrecache, name=" + name);
        if (TextUtils.isEmpty(name)) {
            return;
        }

        disabledBundles.add(name);
        clearCachedItems(MatchingService.getInstance().getBundleMatchUrls(name));
    }

    public boolean isBundleDisabled(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        if (bundleRules.contains(name))  {
            return true;
        }

        return disabledBundles.contains(name);
    }

    public void enableUrl(List<String> urls) {
        if (urls == null){
            return;
        }

        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            if (TextUtils.isEmpty(url)) {
                continue;
            }

            disabledUrls.remove(url);
        }
    }

    public void disableUrl(List<String> urls) {
        Log.w("PrecacheController", "disablePrecache, urls=" + urls);
        if (urls == null) {
            return;
        }

        // Empty entries are dropped first because an empty prefix would match every URL in
        // isUrlDisabled.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            if (TextUtils.isEmpty(url)) {
                continue;
            }

            list.add(url);
        }

        if (!list.isEmpty()) {
            disabledUrls.addAll(list);
            clearCachedItems(list);
        }
    }

    public boolean isUrlDisabled(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        for (String rule: urlRules) {
            if (url.startsWith(rule)) {
                return true;
            }
        }

        for (String rule: disabledUrls) {
            if (url.startsWith(rule)) {
                return true;
            }
        }
        return false;
    }

    private void clearCachedItems(List<String> urls) {
        // Null or empty lists, such as those from an empty rule set, return early, so the cache is
        // called only when there is something to evict.
        if (urls == null || urls.isEmpty()) {
            return;
        }

        PrecacheResourceCache.getInstance().clearItems(urls);
    }

    //region | Inner Class |

    private static class Holder {
        static PrecacheController instance = new PrecacheController();
    }

    //endregion

}
