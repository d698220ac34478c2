/*
 * Keeps adapters per slot key so that a later request for the same slot can reuse them. cacheAds
 * adds a list when its first adapter passes the type and price tests. takeCachedAds empties a slot
 * and returns those of its adapters that CacheManager2 does not already hold, and clearSlot drops
 * a slot. Every access to the shared static map is made under a lock on that map.
 */
package com.elravo.sdk.business.fetchad.ssp;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.cache.CacheManager2;
import com.elravo.sdk.business.fetchad.FetchAdHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlotAdCache {

    /**
     * Slot key to adapters; re-sorted by AdSorter each time another list is merged in.
     */
    private static final Map<String, List<AdnAdapter>> slotAdCache = new HashMap<>();


    public static void cacheAds(@Nullable List<AdnAdapter> adapterList) {
        if (adapterList == null || adapterList.isEmpty()) {
            return;
        }

        // 只缓存类型为7且价格不低于阈值的广告
        AdnAdapter firstAdn = adapterList.get(0);
        // Only the first adapter is tested; if it passes, the whole list is cached under its slot
        // key.
        if (firstAdn.getAdnInfo().getAdType() != 7) {
            return;
        }

        if (firstAdn.getPrice() < firstAdn.getAdnInfo().getCachePriceThreshold()) {
            return;
        }

        String slotKey = firstAdn.getAdnInfo().getSlotKey();

        synchronized (slotAdCache) {
            List<AdnAdapter> cachedAdnList = slotAdCache.get(slotKey);
            if (cachedAdnList == null) {
                // The caller's list object is stored as is, so later lists for this slot are
                // appended into it.
                slotAdCache.put(slotKey, adapterList);
            } else {
                cachedAdnList.addAll(adapterList);
                AdSorter.sort(cachedAdnList);
            }
        }
    }

    @MainThread
    public static List<AdnAdapter> takeCachedAds(String slotKey) {
        List<AdnAdapter> ret = new ArrayList<>();

        List<AdnAdapter> cached;
        synchronized (slotAdCache) {
            // The slot is emptied under the same lock as the copy, even of adapters that
            // CacheManager2 already holds, so ads cached after the copy stay.
            List<AdnAdapter> list = slotAdCache.remove(slotKey);
            if (list != null) {
                cached = new ArrayList<>(list);
            } else {
                cached = null;
            }
        }

        if (cached != null) {
            for (AdnAdapter adn : cached) {
                if (!CacheManager2.getInstance().isCached(adn)) {
                    ret.add(adn);
                }
            }
        }

        // The result may be empty; prepareAds is still called with it, and the caller owns the
        // returned list.
        FetchAdHelper.prepareAds(null, ret);

        return ret;
    }

    @MainThread
    public static void clearSlot(String slotKey) {
        synchronized (slotAdCache) {
            slotAdCache.remove(slotKey);
        }
    }
}
