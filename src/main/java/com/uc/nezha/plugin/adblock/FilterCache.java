/*
 * Decides whether a subresource URL is blocked, using a basic and an advanced FilterSet behind two
 * result caches. shouldBlock first looks in a per-page cache and then in a URL-wide cache. Only on
 * a miss does it run the basic set, whose matches end as cached passes, and then the advanced set,
 * whose matches become cached blocks. The match code decides which cache stores the result, and
 * both caches are trimmed once their combined size reaches a limit. setFilters supplies the sets
 * and ignores a call unless both are non-null.
 */
package com.uc.nezha.plugin.adblock;

import android.net.Uri;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.uc.nezha.base.settings.SettingProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

class FilterCache {
    /**
     * URL-wide decisions, keyed by the hash string of the URL's first 200 characters; each value
     * pairs the deciding rule key with the block flag.
     */
    private Map<String, Pair<ADBlockFilter.FilterKey, Boolean>> urlCache = new ConcurrentHashMap();
    /**
     * Same keys, but each key maps to decisions stored per page under the rootUrl passed to
     * shouldBlock.
     */
    private Map<String, Map<String, Pair<ADBlockFilter.FilterKey, Boolean>>> domainCache = new ConcurrentHashMap();
    private FilterSet advancedFilters;
    private FilterSet basicFilters;

    /**
     * Keeps the last label, plus the label before it if that label is in the list below, plus one
     * more label. Example: "a.b.com" gives "b.com" and "x.example.com.cn" gives "example.com.cn".
     * "com.cn" is returned unchanged because no label remains, a single label is returned as is,
     * and null or empty gives "".
     */
    public static String getDomain(String url) {
        if (url != null && !url.isEmpty()) {
            String[] nodes = StringUtils2.splitByChars(url, ".");
            LinkedList<String> domainNodes = new LinkedList(Arrays.asList(nodes));
            if (2 > domainNodes.size()) {
                return url;
            } else {
                String[] topLevelDomains = new String[]{"com", "net", "org", "edu", "info", "gov", "mobi", "jobs", "asia", "biz", "name", "pro", "aero", "cat", "coop", "int", "mil", "museum", "tel", "travel", "post", "xxx"};
                String topLevelDomain = domainNodes.removeLast();

                int idx;
                for(idx = 0; idx < topLevelDomains.length; ++idx) {
                    if (topLevelDomains[idx].equals(domainNodes.getLast())) {
                        topLevelDomain = domainNodes.removeLast() + "." + topLevelDomain;
                        break;
                    }
                }

                if (domainNodes.size() <= 0) {
                    return url;
                } else {
                    String secondLevelDomain = domainNodes.getLast();
                    return secondLevelDomain + "." + topLevelDomain;
                }
            }
        } else {
            return "";
        }
    }

    public FilterCache() {
    }

    // returns 1 for a cached block, 0 for a cached pass and 4 when nothing is cached
    private int lookupCache(String urlName, String pageDomain, ADBlockFilter.FilterKey ruleKey) {
        // An empty pageDomain selects the URL-wide map. On a hit, the stored rule key is bound
        // into ruleKey so the caller learns which rule decided.
        if (pageDomain.isEmpty()) {
            Pair<ADBlockFilter.FilterKey, Boolean> entry = (Pair)this.urlCache.get(urlName);
            if (entry != null) {
                ruleKey.bind(entry.first);
                return entry.second ? 1 : 0;
            } else {
                return 4;
            }
        } else {
            Map<String, Pair<ADBlockFilter.FilterKey, Boolean>> domainEntry = (Map)this.domainCache.get(urlName);
            if (domainEntry != null) {
                Pair<ADBlockFilter.FilterKey, Boolean> entry = (Pair)domainEntry.get(pageDomain);
                if (entry != null) {
                    ruleKey.bind(entry.first);
                    return entry.second ? 1 : 0;
                }
            }

            return 4;
        }
    }

    /**
     * An empty pageDomain stores into the URL-wide map; otherwise the entry goes into a per-URL
     * inner map that is created on first use. The inner map is a plain HashMap inside the
     * concurrent outer map.
     */
    private void putCache(String urlName, String pageDomain, ADBlockFilter.FilterKey ruleKey, boolean block) {
        Pair<ADBlockFilter.FilterKey, Boolean> entry = new Pair(ruleKey, block);
        if (pageDomain.isEmpty()) {
            this.urlCache.put(urlName, entry);
        } else {
            Map<String, Pair<ADBlockFilter.FilterKey, Boolean>> domainEntry = (Map)this.domainCache.get(urlName);
            if (domainEntry == null) {
                domainEntry = new HashMap();
                this.domainCache.put(urlName, domainEntry);
            }

            ((Map)domainEntry).put(pageDomain, entry);
        }
    }

    /**
     * Trims the domain map to 750 URL keys and the URL map to 2500 entries by dropping keys in
     * ConcurrentHashMap iteration order, which is not insertion order. Example: 900 domain keys
     * means 150 are removed, together with all their page entries.
     */
    private void evictOldEntries() {
        int domainSize = this.domainCache.size();
        int urlSize = this.urlCache.size();
        Iterator it;
        if (domainSize > 750) {
            it = this.domainCache.keySet().iterator();

            for(int i = 0; i < domainSize - 750 && it.hasNext(); ++i) {
                it.next();
                it.remove();
            }
        }

        if (urlSize > 2500) {
            it = this.urlCache.keySet().iterator();

            for(int i = 0; i < urlSize - 2500 && it.hasNext(); ++i) {
                it.next();
                it.remove();
            }
        }

    }

    /**
     * cachedResult is set when the answer came from a cache, and fromRule when the advanced set
     * blocks on a fresh match; in both cases ruleKey receives the deciding rule.
     */
    public boolean shouldBlock(@NonNull Uri uri, int type, String rootUrl, AtomicBoolean cachedResult, ADBlockFilter.FilterKey ruleKey, AtomicBoolean fromRule) {
        // When each set is null or reports itself active, no matching is done and false is
        // returned.
        boolean abort = (this.advancedFilters == null || this.advancedFilters.isActive()) && (this.basicFilters == null || this.basicFilters.isActive());
        if (abort) {
            return false;
        } else {
            String domain = getDomain(uri.getHost());
            // A request is treated as third-party when its host's domain differs from what
            // getDomain returns for rootUrl.
            boolean thirdParty = !domain.equals(getDomain(rootUrl));
            String fullUrl = uri.toString();
            // URLs that share their first 200 characters share a cache key, and an empty URL gets
            // the key "".
            String cacheString = StringUtils2.substringSafe(fullUrl, 0, 200);
            String cacheKey = cacheString.isEmpty() ? "" : String.valueOf(cacheString.hashCode());
            // A per-page entry takes priority over a URL-wide one. Any hit sets cachedResult and
            // returns the stored decision without matching.
            if (!this.domainCache.isEmpty() || !this.urlCache.isEmpty()) {
                int ret = this.lookupCache(cacheKey, rootUrl, ruleKey);
                if (4 != ret) {
                    cachedResult.set(true);
                    return 1 == ret;
                }

                ret = this.lookupCache(cacheKey, "", ruleKey);
                if (4 != ret) {
                    cachedResult.set(true);
                    return 1 == ret;
                }
            }

            boolean cacheFixed = false;
            // The basic set is skipped when EnablePowerFulADBlock is "1". Its codes 1 and 3 end
            // the check as a pass, cached per page or URL-wide; the masking clears bits 3 to 7, so
            // 11 becomes 3. Other codes fall through to the advanced set.
            if (!"1".equals(SettingProvider.getValue("EnablePowerFulADBlock")) && this.basicFilters != null) {
                char result = this.basicFilters.match(fullUrl, domain, type, rootUrl, thirdParty, ruleKey);
                if (1 == result) {
                    this.cacheDomainResult(cacheKey, rootUrl, ruleKey, false);
                    cacheFixed = true;
                } else if (3 == (result & ~0xf8)) {
                    this.cacheUrlResult(cacheKey, ruleKey, false);
                    cacheFixed = true;
                }

                if (cacheFixed) {
                    return false;
                }
            }

            // Without an advanced set, nothing can be blocked.
            if (this.advancedFilters == null) {
                return false;
            } else {
                // Codes 1 and 3 block and set fromRule. Code 0 caches a per-page pass and masked
                // code 2 caches a URL-wide pass; any other code returns false without caching.
                char result = this.advancedFilters.match(fullUrl, domain, type, rootUrl, thirdParty, ruleKey);
                if (1 == result) {
                    this.cacheDomainResult(cacheKey, rootUrl, ruleKey, true);
                    cacheFixed = true;
                } else if (3 == (result & ~0xf8)) {
                    this.cacheUrlResult(cacheKey, ruleKey, true);
                    cacheFixed = true;
                }

                if (cacheFixed) {
                    fromRule.set(true);
                    return true;
                } else {
                    if (result == 0) {
                        this.cacheDomainResult(cacheKey, rootUrl, ruleKey, false);
                    } else if (2 == (result & ~0xf8)) {
                        this.cacheUrlResult(cacheKey, ruleKey, false);
                    }

                    return false;
                }
            }
        }
    }

    /**
     * If either set is null, the call is ignored and the old sets stay.
     */
    public void setFilters(FilterSet basicFilters, FilterSet advancedFilters) {
        if (basicFilters != null && advancedFilters != null) {
            this.advancedFilters = advancedFilters;
            this.basicFilters = basicFilters;
        }

    }

    /**
     * Eviction runs only when a new URL key arrives while the two maps together hold 5000 or more
     * keys; replacing an existing key never evicts.
     */
    public void cacheUrlResult(String urlKey, ADBlockFilter.FilterKey ruleKey, boolean block) {
        if (!this.urlCache.containsKey(urlKey)) {
            int size = this.domainCache.size() + this.urlCache.size();
            if (size >= 5000) {
                this.evictOldEntries();
            }
        }

        this.putCache(urlKey, "", ruleKey, block);
    }

    /**
     * Works like cacheUrlResult but with a 6500 limit. The check is on the URL key, so adding a
     * new page under a known URL never evicts.
     */
    public void cacheDomainResult(String urlKey, String rootUrl, ADBlockFilter.FilterKey ruleKey, boolean block) {
        if (!this.domainCache.containsKey(urlKey)) {
            int size = this.domainCache.size() + this.urlCache.size();
            if (size >= 6500) {
                this.evictOldEntries();
            }
        }

        this.putCache(urlKey, rootUrl, ruleKey, block);
    }
}
