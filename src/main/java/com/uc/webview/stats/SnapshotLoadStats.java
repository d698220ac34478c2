/*
 * Records how long one snapshot took to load, together with its key and URL, both cut to 128
 * characters. It follows the same cycle as the other stats here: construct, toMap for output,
 * getSize cached in cachedSize, and reset for reuse.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.BaseStat;
import com.uc.webview.internal.stats.StatType;
import com.uc.webview.internal.stats.StatsManager;

import java.util.HashMap;

/**
 * Snapshot 加载情况
 */
public final class SnapshotLoadStats extends BaseStat {
    public static final StatType TYPE = new StatType("snapsh_load");

    public long loadTime;
    public String snapshotKey;
    public String snapshotUrl;

    static {
        StatsManager.registerType(TYPE);
    }

    /**
     * The parameter order is key, URL, time; copy and SnapshotLoadStatsFactory pass arguments in
     * this order.
     */
    public SnapshotLoadStats(String key, String url, long time) {
        super();
        this.loadTime = time;
        // Both strings allow 128 characters: null is kept, and a longer value keeps its first 128.
        this.snapshotKey = key == null  || key.length() <= 128? key : key.substring(0, 128);
        this.snapshotUrl = url == null  || url.length() <= 128? url : url.substring(0, 128);
    }

    @Override
    public final StatType getType() {
        return TYPE;
    }

    @Override
    public final BaseStat copy() {
        return new SnapshotLoadStats(this.snapshotKey, this.snapshotUrl, this.loadTime);
    }

    @Override
    public final String toString() {
        return format("snapsh_load", toMap());
    }

    @Override
    public final int getSize() {
        if (cachedSize == 0) {
            // String 字段长度
            int result = 15;
            result += StatsUtils.stringLength(this.snapshotKey);
            result += StatsUtils.stringLength(this.snapshotUrl);
            // long 字段总长度
            result += StatsUtils.digitCount(this.loadTime);
            cachedSize = result;
        }
        return cachedSize;
    }

    @Override
    public final int getBaseSize() {
        return 15;
    }

    @Override
    public final HashMap toMap() {
        HashMap map = new HashMap();
        map.put("_skey", this.snapshotKey == null ? "": this.snapshotKey);
        map.put("_surl", this.snapshotUrl == null ? "": this.snapshotUrl);
        // The load time is written in decimal under "_slre", the key the factory reads as "slre".
        map.put("_slre", String.valueOf(this.loadTime));
        return map;
    }

    @Override
    public final void reset() {
        this.snapshotKey = null;
        this.snapshotUrl = null;
        this.loadTime = 0L;
        // Zeroing cachedSize makes getSize recount after the fields are cleared.
        cachedSize = 0;
    }

}
