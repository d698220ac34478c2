/*
 * Picks ads from the candidate list in its given order, with no show or request limits. selectAd
 * takes the first candidate not in excludeSlotIds, and listAds wraps every candidate in order.
 */
package app.adcache;

import com.belnotec.adversdk.base.service.AdType;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import adcachebase.AdCacheItem;
import adconfig.AdCandidate;

public class SortedCacheStrategy extends CacheStrategy {

    public SortedCacheStrategy(List<AdCandidate> adList) {
        super(adList);
    }

    /**
     * @param adType 广告类型
     * @param excludeSlotIds 包含已经拉取/以去重了的广告slotid
     *
     * @return 返回优选ad
     */
        public AdCacheItem selectAd(AdType adType, List<String> excludeSlotIds) {
        int selectIndex = -1;
        String selectSlotId = "";
        String selectExtra = "";
        // Because the priority is fixed at 0, only the first eligible candidate beats this start
        // value; later ones tie and are ignored.
        int selectPriority = 999;
        for (AdCandidate candidate : adList) {
            // 如果当前需要拉取的列表中包含了已拉取的slotId,跳过
            if (excludeSlotIds != null && excludeSlotIds.size() > 0) {
                if (excludeSlotIds.contains(candidate.slotId)) continue;
            }
            // 优先级固定为0，选取第一个可用广告
            int priority =0;
            if (priority < selectPriority) {
                selectPriority = priority;
                selectIndex = candidate.index;
                selectSlotId = candidate.slotId;
                selectExtra = null;
            }
        }
        // Never null: with no eligible candidate the item carries index -1 and an empty slot id,
        // and its extra is an empty string rather than null.
        AdCacheItem selectCache = new AdCacheItem();
        selectCache.index = selectIndex;
        selectCache.slotId = selectSlotId;
        selectCache.extra = selectExtra;
        return selectCache;
    }


    public LinkedList<AdCacheItem> listAds() {
        // A null or empty list yields null rather than an empty queue.
        if (adList == null || adList.isEmpty()) {
            return null;
        }

        // The comparator reports every pair as equal and Collections.sort is stable, so the order
        // of adList is unchanged.
        Collections.sort(adList, sortedComparator);
        // 将adList结果放入队列
        LinkedList<AdCacheItem> adCacheList = new LinkedList<>();
        for (AdCandidate candidate : adList) {
            AdCacheItem preferCache = new AdCacheItem();
            preferCache.index = candidate.index;
            preferCache.slotId = candidate.slotId;
            preferCache.extra = null;
            adCacheList.add(preferCache);
        }
        return adCacheList;
    }

    private final Comparator<AdCandidate> sortedComparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            AdCandidate ad1 = (AdCandidate) o1;
            AdCandidate ad2 = (AdCandidate) o2;
            return 0;
        }
    };

}
