/*
 * Holds a pinch_zoom record of a URL and a count, and supports merging: hasSameKey matches two
 * records by URL, and mergeFrom adds the other record's count into this one. The type is
 * registered with StatsManager at class initialisation, and the URL is capped at 256 characters.
 * getSize caches its estimate until reset or mergeFrom clears it.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.Stat;
import com.uc.webview.internal.stats.StatType;
import com.uc.webview.internal.stats.StatsManager;

import java.util.HashMap;

public final class PinchZoomStat extends Stat {

    // The type checks below are kept but switched off.
    private static final boolean DCHECK_UNUSED = true;
    public static final StatType pinchZoomType = new StatType("pinch_zoom");
    static {
        StatsManager.registerType(pinchZoomType);
    }

    public PinchZoomStat(String url, long count) {
        this.count = count;
        // A URL over 256 characters keeps its first 256. A null URL is kept as null and later
        // written as an empty string by toMap.
        this.url = null != url && url.length() > 256 ? url.substring(0, 256) : url;
    }
    
    public String url;
    
    public long count;
    
    @Override
    public final boolean hasSameKey(Stat newStat) {
        // DCHECK_UNUSED is true, so this condition is always false and the cast below is the only
        // type check. Callers must pass a PinchZoomStat or get a ClassCastException.
        if (!DCHECK_UNUSED && !(newStat instanceof PinchZoomStat)) {
            throw new AssertionError();
        }
        PinchZoomStat cStat = (PinchZoomStat) newStat;
        // A null URL matches nothing, not even another null, so such a record never reports a
        // shared key.
        return null != url && url.equals(cStat.url);
    }

    @Override
    public final Stat copy() {
        return new PinchZoomStat(url, count);
    }

    @Override
    public final StatType getType() {
        return pinchZoomType;
    }

    @Override
    public final int getSize() {
        if (0 == cachedSize) {
            cachedSize = getBaseSize() + StatsUtils.stringLength(url) + StatsUtils.digitCount(count);
        }
        return cachedSize;
    }

    @Override
    public final void reset() {
        url = null;
        count = 0L;
        cachedSize = 0;
    }

    @Override
    public final HashMap toMap() {
        HashMap data = new HashMap();
        data.put("_u", null == url ? "" : url);
        data.put("_c", String.valueOf(count));
        return data;
    }

    @Override
    public final int getBaseSize() {
        // 4 is the length of _u plus _c.
        return 4;
    }

    @Override
    public final String toString() {
        return Stat.format("pinch_zoom", toMap());
    }

    @Override
    public final void mergeFrom(Stat newStat) {
        if (!DCHECK_UNUSED && !(newStat instanceof PinchZoomStat)) {
            throw new AssertionError();
        }
        PinchZoomStat cStat = (PinchZoomStat) newStat;
        // Counts add, so 3 merged with 2 gives 5. The URL is left as it is, and clearing the cache
        // makes getSize recount the digits of the new count.
        count += cStat.count;
        cachedSize = 0;
    }

}
