/*
 * Stores CachedAdMatcher entries under keys joined with "|" from an ad type, a placement id and a
 * template id, and returns the most specific stored entry for a request. The three put methods
 * write the key shapes that findCached reads back from AdRequestParams, so a lookup only hits if
 * both sides use the same parts in the same order.
 */
package app.adrequest;

import app.util5.StringUtils2;

import java.util.concurrent.ConcurrentHashMap;

class AdCache {

    /**
     * A ConcurrentHashMap lets puts and lookups from different threads run without extra locking.
     */
    private final ConcurrentHashMap<String, CachedAdMatcher> cache = new ConcurrentHashMap<>();

    public AdCache() {
    }

    // Looks up the most specific key first: type|placement|template, then type|placement, then type.
    public CachedAdMatcher findCached(AdRequestParams params) {
        // Example: type native, placement p1, template t2 tries native|p1|t2, then native|p1, then
        // native; the matcher found is returned without calling its matches.
        String typeMatched = StringUtils2.concat(params.getType(), "|", params.getPlacementId(),
                "|", params.getTemplateId());
        if (StringUtils2.isNotEmpty(typeMatched)) {
            CachedAdMatcher cachedAd = cache.get(typeMatched);
            if (cachedAd != null) return cachedAd;
        }

        String placementMatched = StringUtils2.concat(params.getType(), "|", params.getPlacementId());
        if (StringUtils2.isNotEmpty(placementMatched)) {
            CachedAdMatcher cachedAd = cache.get(placementMatched);
            if (cachedAd != null) return cachedAd;
        }

        String typeKey = params.getType();
        if (StringUtils2.isNotEmpty(typeKey)) {
            CachedAdMatcher cachedAd = cache.get(typeKey);
            if (cachedAd != null) return cachedAd;
        }

        return null;
    }

    public void putByKey(String type, CachedAdMatcher cachedAdMatcher) {
        // A null argument makes the put do nothing; a put under an existing key replaces the
        // earlier matcher.
        if (type != null && cachedAdMatcher != null) {
            String key = StringUtils2.concat(type);
            cache.put(key, cachedAdMatcher);
        }
    }

    public void putByPair(String type, String pid, CachedAdMatcher cachedAdMatcher) {
        if (type != null && pid != null && cachedAdMatcher != null) {
            String key = StringUtils2.concat(type, "|", pid);
            cache.put(key, cachedAdMatcher);
        }
    }

    public void putByTriple(String type, String pid, String tid, CachedAdMatcher cachedAdMatcher) {
        if (type != null && pid != null && tid != null && cachedAdMatcher != null) {
            String key = StringUtils2.concat(type, "|", pid, "|", tid);
            cache.put(key, cachedAdMatcher);
        }
    }
}
