/*
 * Records canvas use for one phase: three counters and a phase label cut to 64 characters. It
 * follows the same cycle as the other stats here: construct, toMap for output, getSize cached in
 * cachedSize, and reset to clear it for reuse.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.BaseStat;
import com.uc.webview.internal.stats.StatType;
import com.uc.webview.internal.stats.StatsManager;

import java.util.HashMap;

/**
 * Canvas 统计
 */
public final class CanvasStats extends BaseStat {
    public static final StatType TYPE = new StatType("canvas_stats");

    public long canvasCount;
    public long sampleCount;
    public long pixelCount;
    public String phase;

    static {
        StatsManager.registerType(TYPE);
    }

    /**
     * The parameter order is count, phase, sample count, pixel count, which differs from the field
     * order; copy and the factory pass arguments in this order.
     */
    public CanvasStats(long ca, String ph, long sm, long pc) {
        super();
        this.canvasCount = ca;
        this.sampleCount = sm;
        this.pixelCount = pc;
        // Only the phase is truncated: null passes through, and a value longer than 64 characters
        // keeps its first 64.
        this.phase = ph == null  || ph.length() <= 64? ph : ph.substring(0, 64);
    }

    @Override
    public final StatType getType() {
        return TYPE;
    }

    @Override
    public final BaseStat copy() {
        return new CanvasStats(this.canvasCount, this.phase, this.sampleCount, this.pixelCount);
    }

    @Override
    public final String toString() {
        return format("canvas_stats", toMap());
    }

    @Override
    public final int getSize() {
        if (cachedSize == 0) {
            // 12 is the summed length of the four toMap keys, 3 characters each; the digit counts
            // and the phase length are added to it.
            int result = 12;
            result += StatsUtils.digitCount(this.canvasCount);
            // String 字段长度
            result += StatsUtils.stringLength(this.phase);
            // long 字段长度
            result += StatsUtils.digitCount(this.sampleCount);
            result += StatsUtils.digitCount(this.pixelCount);
            cachedSize = result;
        }
        return cachedSize;
    }

    @Override
    public final int getBaseSize() {
        return 12;
    }

    @Override
    public final HashMap toMap() {
        HashMap map = new HashMap();
        // The canvas count is written under "_ac", which matches the "ac" key the factory reads.
        map.put("_ac", String.valueOf(this.canvasCount));
        map.put("_ph", this.phase == null ? "" : this.phase);
        map.put("_sm", String.valueOf(this.sampleCount));
        map.put("_pc", String.valueOf(this.pixelCount));
        return map;
    }

    @Override
    public final void reset() {
        this.canvasCount = 0L;
        this.phase = null;
        this.sampleCount = 0L;
        this.pixelCount = 0L;
        // Clearing the cache makes getSize recount after the fields are zeroed.
        cachedSize = 0;
    }

}
