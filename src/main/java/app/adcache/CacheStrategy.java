/*
 * Defines what a cache strategy must do: subclasses filter or rank the shared candidate list to
 * list cacheable ads and pick one ad per request. The three hooks for request, prefetch and
 * lost-bid events do nothing unless a subclass overrides them.
 */
package app.adcache;

import android.content.Context;

import com.bravadex.android.ad.data.SlotInfo;
import com.bravadex.android.ad.export.IAd;
import com.belnotec.adversdk.base.service.AdType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import adcachebase.AdCacheItem;
import adconfig.AdCandidate;

public abstract class CacheStrategy {
    /**
     * The constructor replaces this initial empty list with the caller's list, null included.
     */
    List <AdCandidate> adList=new ArrayList<AdCandidate>();

    public CacheStrategy(List<AdCandidate> adList) {
        this.adList = adList;
    }

    public abstract LinkedList<AdCacheItem> listAds();

    public abstract AdCacheItem selectAd(AdType adType, List<String> excludeSlotIds);

    /**
     * 请求广告前，通知策略，可以预处理
     */
    public void onRequest(Context context, AdType adType, SlotInfo slotInfo, String targetSlotId) {

    }

    /**
     * 预下载
     */
    public void onPrefetch(Context context, AdType adType) {

    }

    /**
     * 竞价广告竞价失败时，回调给策略实现
     */
    public void onAdLoss(Context context, SlotInfo targetSlotInfo, IAd iAd) {

    }
}
