/*
 * Ranks ad candidates by price, highest first, mixing the configured candidates with
 * already-loaded ads from AdCacheStore that still have a live ad in BraraVelManager. selectAd
 * builds this ranked pool in cachedAds and records the loaded entries in cacheMap. onRequest
 * depends on that map and does nothing while it is empty, so selectAd must run first; it counts
 * requests against each loaded ad's maxReqCount, then evicts and reloads the ads that reach it.
 * onPrefetch loads lost-bid candidates under the target slot id followed by the candidate slot id,
 * and onAdLoss looks ads up under that same key to report the losing price.
 */
package app.adcache;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bravadex.android.ad.controller.IAdController;
import com.bravadex.android.ad.data.ExtendMapParams;
import com.bravadex.android.ad.data.SlotInfo;
import com.bravadex.android.ad.export.IAd;
import com.belnotec.adversdk.ad.AdControllerManager;
import com.belnotec.adversdk.ad.BraraVelManager;
import com.belnotec.adversdk.base.service.AdType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import adcachebase.AdCacheItem;
import adcachebase.AdCacheListener;
import adconfig.AdCandidate;

public class PriceCacheStrategy extends CacheStrategy {

    /**
     * Starts true so that the first selectAd call always builds the pool; that first build clears
     * it.
     */
    private boolean needSort = true;
    /**
     * 以价格排序的 缓存池（包括请求完成的广告池和未完成的列表）
     */
    private final List<AdCandidate> cachedAds = new CopyOnWriteArrayList<>();
    /**
     * Maps slot id to loaded candidate for each AdCacheStore entry that made it into the last
     * built pool.
     */
    private final Map<String, AdCandidate> cacheMap = new ConcurrentHashMap<>();
    private List<AdCandidate> lossAdList;
    private SlotInfo targetSlotInfo;

    public PriceCacheStrategy(List<AdCandidate> adList, List<AdCandidate> lossAdList, SlotInfo targetSlotInfo) {
        super(adList);
        this.lossAdList = lossAdList;
        this.targetSlotInfo = targetSlotInfo;
    }

    public void onRequest(Context context, AdType adType, SlotInfo targetSlotInfo, String targetSlotId) {
        if (adType == null) return;
        if (cacheMap.isEmpty()) return;
        // 从缓存池中 移除超过请求次数的广告
        Map<String, AdCandidate> adMap = AdCacheStore.getAdMap(adType);
        if (adMap == null || adMap.isEmpty()) return;

        // Keys gathered here are removed from BraraVelManager and from the map after the scan,
        // then reloaded unless they are request-limited.
        ArrayList<String> exceedList = new ArrayList<>();
        // 当前待加载的列表中,如果已经位于缓存池 则避免重复更新请求次数
        if (cacheMap.get(targetSlotId) != null) {
            if (adMap.get(targetSlotId) != null) {
                exceedList.add(targetSlotId);
            }
        }
        // 其他缓存池
        for (Object obj : adMap.keySet()) {
            String targetSlot = obj.toString();
            if (exceedList.contains(targetSlot)) continue;
            AdCandidate candidate = adMap.get(targetSlot);
            // Counting runs only when targetSlotId itself is in cacheMap. E.g. with maxReqCount 3,
            // a stored count of 1 becomes 2 and is stored, while a stored count of 2 reaches 3 and
            // marks the entry exceeded without storing the count. A maxReqCount of 0 or less is
            // never counted.
            if (cacheMap.get(targetSlotId) != null) {
                if (candidate == null) continue;
                int maxReqCount = candidate.maxReqCount;
                if (maxReqCount <= 0) continue;
                int curReqCount = candidate.getCount();
                curReqCount += 1;
                if (curReqCount >= maxReqCount) {
                    exceedList.add(targetSlot);
                } else {
                    candidate.setCount(curReqCount);
                }
            }
        }
        if (!adMap.isEmpty()) {
            for (String key : exceedList) {
                BraraVelManager.getInstance().removeAd(key);
                AdCandidate removeCandidate = adMap.remove(key);
                if (removeCandidate != null && !ReqCountHelper.getInstance().isLimited(removeCandidate)) {
                    AdCacheStore.loadAd(context, adType, removeCandidate, targetSlotInfo, key);
                }
            }
        }
    }

    public void onPrefetch(Context context, AdType adType) {
        // 当前广告平台 竞价失败之后的 连带加载的其他slot.
        for (AdCandidate candidate : lossAdList) {
            if (candidate != null) {
                // 作为strategy中间值 避免重复加载
                String targetSlotId = "";
                if (targetSlotInfo != null) {
                    targetSlotId = targetSlotInfo.getSlotId() + candidate.slotId;
                }
                // 缓存池中是否含有该广告,避免重复加载
                Map<String, AdCandidate> adMap = AdCacheStore.getAdMap(adType);
                // A key already present in the loaded map is skipped, so repeated prefetches do
                // not load it twice.
                if (adMap != null && adMap.containsKey(targetSlotId)) continue;
                if (!ReqCountHelper.getInstance().isLimited(candidate)) {
                    AdCacheStore.loadAd(context, adType, candidate, targetSlotInfo, targetSlotId);
                }
            }
        }
    }

    /**
     * @param adType 广告类型
     * @param excludeSlotIds 包含已经拉取/以去重了的广告slotid
     *
     * @return 返回优选ad,没有则返回null,代表此时不能拉
     */
    public AdCacheItem selectAd(AdType adType, List<String> excludeSlotIds) {
        // tmpList is the cachedAds field itself, so clearing and refilling it below rebuilds the
        // shared pool.
        List<AdCandidate> tmpList = cachedAds;
        // The pool is rebuilt on the first call or whenever no exclusions are passed; calls that
        // pass exclusions reuse the last ranked pool and skip the excluded ids in that order.
        if (excludeSlotIds == null || excludeSlotIds.isEmpty() || needSort) {
            needSort = false;
            // 缓存池
            final List<AdCandidate> mixedList = new ArrayList<>();
            // cacheMap is reset here so that it reflects only the loaded ads included in this
            // build.
            cacheMap.clear();
            // 未拿到结果对列表
            if (adList != null) {
                mixedList.addAll(adList);
            }

            // 以完成请求的缓存池
            Map<String, AdCandidate> adMap = AdCacheStore.getAdMap(adType);
            if (adMap != null && !adMap.isEmpty()) {
                for (Object obj : adMap.keySet()) {
                    String slotId = obj.toString();
                    AdCandidate candidate = adMap.get(slotId);
                    IAd iAd = BraraVelManager.getInstance().getAd(slotId);
                    // Only map entries that still have a live ad in BraraVelManager join the pool
                    // and cacheMap.
                    if (candidate != null && iAd != null) {
                        mixedList.add(candidate);
                        cacheMap.put(slotId, candidate);
                    }
                }
            }
            // The sort is stable, so at equal prices configured candidates stay ahead of loaded
            // ones.
            Collections.sort(mixedList, priceComparator);
            tmpList.clear();
            tmpList.addAll(mixedList);
        }
        AdCandidate selectCandidate = null;
        int selectIndex = -1;
        // The first candidate in price order that passes the exclusion, show and request checks
        // wins; null means nothing may be requested now.
        for (AdCandidate candidate : tmpList) {
            // 如果当前需要拉取的列表中包含了已拉取的slotId,直接跳过不选取
            if (excludeSlotIds != null && excludeSlotIds.size() > 0) {
                if (excludeSlotIds.contains(candidate.slotId)) continue;
            }
            // 如果当前广告已经显示超过配置次数 跳过
            int showCount = ShowCountHelper.getShowCount(candidate.slotId, 0);

            if (candidate.showLimit > 0 && showCount >= candidate.showLimit) {
                continue;
            }
            ReqCountHelper helper = ReqCountHelper.getInstance();
            if (helper.isLimited(candidate)) {
                continue;
            }
            selectCandidate = candidate;
            selectIndex = candidate.index;
            break;
        }
        AdCacheItem cacheItem = null;
        if (selectCandidate != null) {
            cacheItem = new AdCacheItem();
            cacheItem.index = selectIndex;
            cacheItem.slotId = selectCandidate.slotId;
            cacheItem.cacheExpired = ExtendMapParams.fetch(selectCandidate.extras, "ad_cache_expired", Long.class, 0L);
            cacheItem.cacheCount = ExtendMapParams.fetch(selectCandidate.extras, "cache_count", Integer.class, 0);
            cacheItem.extra = null;
        }
        return cacheItem;
    }

    /**
     * Always returns an empty list; this strategy offers candidates only through selectAd.
     */
    public LinkedList<AdCacheItem> listAds() {
        LinkedList<AdCacheItem> adList = new LinkedList<>();
        return adList;
    }

    @Override
    public void onAdLoss(Context context, SlotInfo targetSlotInfo, IAd loser) {
        if (lossAdList == null || loser == null || targetSlotInfo == null) {
            return;
        }
        // Candidates with the loser's own slot id are skipped; a null or empty slot id on either
        // side ends the whole loop, not just this step.
        for (AdCandidate candidate : lossAdList) {
            // 跳过与竞胜广告相同的slot
            String mixedSlotId = loser.getSlotId();
            String slotId = candidate.slotId;
            if (!TextUtils.isEmpty(mixedSlotId) && !TextUtils.isEmpty(slotId)) {
                if (mixedSlotId.equals(slotId)) continue;
            } else {
                break;
            }
            // 获取广告控制器后上报竞价失败
            AdControllerManager.loadController(candidate.index, context, new AdCacheListener() {

                @Override
                public void onLoadFailed(@NonNull String type, int errorCode, @NonNull String errorMsg) {

                }

                @Override
                public void onLoadSuccess(@NonNull String type, IAdController adController) {
                    // Looks up the ad that onPrefetch loaded under the target slot id plus the
                    // candidate slot id; if none is loaded, no loss is reported.
                    IAd iAd = BraraVelManager.getInstance().getAd(targetSlotInfo.getSlotId() + slotId);
                    if (iAd != null) {
                        adController.loss(iAd.getAdUniqueId(), loser.getCodePrice());  // 上报竞价失败
                    }
                }
            });
        }
    }

    /**
     * Orders by descending price: e.g. prices 1.5, 3.0 and 2.0 sort to 3.0, 2.0, 1.5. The double
     * difference is mapped to -1, 0 or 1 rather than cast.
     */
    private final Comparator<AdCandidate> priceComparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            AdCandidate ad1 = (AdCandidate) o1;
            AdCandidate ad2 = (AdCandidate) o2;
            double price = ad2.price - ad1.price;
            if (price > 0) {
                return 1;
            } else if (price < 0) {
                return -1;
            } else {
                return 0;
            }
        }
    };
}
