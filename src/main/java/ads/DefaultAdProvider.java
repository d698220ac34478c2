/*
 * AdProvider implementation in which every method does nothing and fetch yields null, so any
 * caller using it gets no ads.
 */
package ads;

import android.content.Context;

import com.bravadex.android.ad.data.SlotInfo;
import com.bravadex.android.ad.export.IAd;
import com.belnotec.adversdk.base.service.AdType;

import adcachebase.AdCacheItem;

import java.util.List;

public class DefaultAdProvider extends AdProvider {
    @Override
    public void load(Context ctx, AdType type, SlotInfo slotInfo, String rid) {
    }

    @Override
    public void requestAd(SlotInfo slotInfo, ResultCallback callback) {
    }

    @Override
    public AdCacheItem fetch(Context ctx, AdType type, SlotInfo slotInfo, List<String> excluded) {
        // Callers must cope with a null item here, because this provider never produces one.
        return null;
    }

    @Override
    public void fetchWithCallback(Context ctx, AdType type, SlotInfo slotInfo, List<String> excluded, ResultCallback cb) {
    }

    @Override
    public void show(Context ctx, SlotInfo slotInfo, IAd adItem) {
    }

    @Override
    public void bind(String rid, AdCacheItem adCacheItem) {
    }
}
