/*
 * Contract for filling a cache for one request and ad network from a map of adapters to their
 * cached-ad wrappers.
 */
package com.elravo.sdk.business.cache;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequest;

import java.util.Map;

public interface RecycleService {
    <T> void fillCache(AdRequest adRequest, AdnInfo adnInfo, Map<AdnAdapter, CachedAd<T>> ads);
}
