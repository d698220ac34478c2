package app.adcache;

import android.content.Context;

import com.bravadex.android.ad.data.SlotInfo;
import com.bravadex.android.ad.export.INativeAd;
import com.belnotec.adversdk.ad.BraraVelManager;
import com.belnotec.adversdk.base.service.AdType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import adcachebase.AdCacheItem;
import adconfig.AdCandidate;
import adload.AdLoadListener;

/**
 * The cache pool of PriceCacheStrategy: per ad type, the candidates whose ad has been loaded ahead
 * of a request, keyed by the target slot id followed by the candidate slot id. The ad itself is kept
 * in BraraVelManager under the same key, where loadRtbAd and getAd look it up.
 */
final class AdCacheStore {

    private static final Map<AdType, Map<String, AdCandidate>> POOLS = new ConcurrentHashMap<>();

    private AdCacheStore() {
    }

    /**
     * The pool of the ad type; the live map, so callers may remove entries from it.
     */
    static Map<String, AdCandidate> getAdMap(AdType adType) {
        Map<String, AdCandidate> pool = POOLS.get(adType);
        if (pool == null) {
            pool = new ConcurrentHashMap<>();
            Map<String, AdCandidate> old = POOLS.putIfAbsent(adType, pool);
            if (old != null) {
                pool = old;
            }
        }
        return pool;
    }

    /**
     * Loads the candidate's ad for the target slot; once it arrives the ad is stored under key and
     * the candidate joins the pool of the ad type.
     */
    static void loadAd(Context context, final AdType adType, final AdCandidate candidate, SlotInfo targetSlotInfo, final String key) {
        AdCacheItem item = new AdCacheItem();
        item.index = candidate.index;
        item.slotId = candidate.slotId;
        BraraVelManager.getInstance().loadRtbAd(context, adType, targetSlotInfo, item, new AdLoadListener<Object>() {
            @Override
            public void onLoadSuccess(Object ad) {
                if (ad instanceof INativeAd) {
                    BraraVelManager.getInstance().putAd(key, (INativeAd) ad);
                    getAdMap(adType).put(key, candidate);
                }
            }

            @Override
            public void onLoadError(String source, int errorCode, String errorMsg) {
            }
        });
    }
}
