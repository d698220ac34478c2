package adcachebase;

import java.util.Map;

/**
 * One ad picked from the cache candidates: which candidate (index, slot id), how long its cached ad
 * stays valid, how many ads may be cached for it, and an optional extra.
 */
public class AdCacheItem {
    public int index;
    public String slotId;
    public long cacheExpired;
    public int cacheCount;
    public String extra;
    /** Extra stat params reported with this item's ad events; null when none. */
    public Map<String, String> extras;
    /**
     * For an ad-creation stat record (BraraVelManager.recordAdStat): the ad SDK's id
     * (AdSDKType.getSdkId()), how many ads were created and the SDK's code id of the slot.
     */
    public int sdkId;
    public int count;
    public String codeId;
}
