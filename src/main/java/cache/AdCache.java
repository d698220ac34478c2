package cache;

import android.content.Context;

import com.bravadex.android.ad.data.SlotInfo;
import com.bravadex.android.ad.export.IAd;
import com.belnotec.adversdk.base.service.AdType;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loaded ads kept by slot key until shown or removed.
 */
public class AdCache {

    private final ConcurrentHashMap<String, IAd> ads = new ConcurrentHashMap<>();

    /**
     * Ads load nothing in this build, so nothing is fetched ahead of time; a slot is filled only by
     * putAd.
     */
    public void preloadAd(Context context, SlotInfo slotInfo, List<String> excludes, AdType adType) {
    }

    public IAd getAd(String key) {
        return key == null ? null : ads.get(key);
    }

    /**
     * Takes the slot's ad out of the cache when it is of the given kind; an ad of another kind stays.
     */
    public <T extends IAd> T getCachedAd(String key, Class<T> clazz) {
        if (key == null || clazz == null) {
            return null;
        }
        IAd ad = ads.get(key);
        if (clazz.isInstance(ad) && ads.remove(key, ad)) {
            return clazz.cast(ad);
        }
        return null;
    }

    public void putAd(String key, IAd ad) {
        if (key != null && ad != null) {
            ads.put(key, ad);
        }
    }

    public void removeAd(String key) {
        if (key != null) {
            ads.remove(key);
        }
    }
}
