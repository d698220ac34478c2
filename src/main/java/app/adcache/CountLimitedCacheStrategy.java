/*
 * Picks cacheable ads from the candidate list in its given order, dropping any candidate whose
 * daily show count has reached its showLimit or whose request count ReqCountHelper reports as
 * capped. selectAd returns only the first surviving candidate not in excludeSlotIds, or null when
 * none survive; listAds returns every survivor. Both copy the index and slot id and read
 * ad_cache_expired and cache_count from the candidate's extras, defaulting to 0.
 */
package app.adcache;

import com.bravadex.android.ad.data.ExtendMapParams;
import com.belnotec.adversdk.base.service.AdType;

import java.util.LinkedList;
import java.util.List;

import adcachebase.AdCacheItem;
import adconfig.AdCandidate;

/**
 * 缓存优选策略(可用条数有限)
 */
public class CountLimitedCacheStrategy extends CacheStrategy {

    public CountLimitedCacheStrategy(List<AdCandidate> adList) {
        super(adList);
    }

    public AdCacheItem selectAd(AdType adType, List<String> excludeSlotIds) {
        int selectIndex = -1;
        AdCandidate selectCandidate = null;
        // The order of adList decides priority: the loop stops at the first candidate that passes
        // all three checks.
        for (AdCandidate candidate : adList) {
            // 如果当前需要拉取的列表中包含了已拉取的slotId,直接跳过不选取
            if (excludeSlotIds != null && excludeSlotIds.size() > 0) {
                if (excludeSlotIds.contains(candidate.slotId)) continue;
            }
            // 如果当前广告已经显示超过配置次数 跳过
            int showCount = ShowCountHelper.getShowCount(candidate.slotId, 0);
            // A showLimit of 0 or less means no show cap; e.g. a limit of 3 with 3 shows already
            // today skips the candidate.
            if (candidate.showLimit > 0 && showCount >= candidate.showLimit) {
                continue;
            }
            ReqCountHelper helper = ReqCountHelper.getInstance();
            // isLimited may also register the candidate's request window, which
            // ReqCountHelper.increaseReqCount needs before it counts anything.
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

    public LinkedList<AdCacheItem> listAds() {
        LinkedList<AdCacheItem> adCacheList = new LinkedList<>();
        // Unlike selectAd, no exclusion list applies here, so the result may be empty but is never
        // null.
        for (AdCandidate candidate : adList) {
            // 如果当前广告已经显示超过配置次数 跳过
            int showCount = ShowCountHelper.getShowCount(candidate.slotId, 0);
            if (candidate.showLimit > 0 && showCount >= candidate.showLimit) {
                continue;
            }
            ReqCountHelper helper = ReqCountHelper.getInstance();
            if (helper.isLimited(candidate)) {
                continue;
            }
            AdCacheItem adCacheItem = new AdCacheItem();
            adCacheItem.index = candidate.index;
            adCacheItem.slotId = candidate.slotId;
            adCacheItem.cacheExpired = ExtendMapParams.fetch(candidate.extras, "ad_cache_expired", Long.class, 0L);
            adCacheItem.cacheCount = ExtendMapParams.fetch(candidate.extras, "cache_count", Integer.class, 0);
            adCacheItem.extra = null;
            adCacheList.add(adCacheItem);
        }
        return adCacheList;
    }
}
