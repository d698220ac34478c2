/*
 * Holds one record about a blocked subresource: two numbers and six strings, each string cut to 64
 * characters when the record is built. Records are created by the constructor, usually through
 * BlockSubresStatsFactory, then turned into a key/value map by toMap, which toString formats and
 * getSize measures. getSize caches its result in the inherited cachedSize, and reset clears every
 * field and that cache so the instance can be refilled. The static block hands TYPE to
 * StatsManager when the class is first initialized.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.BaseStat;
import com.uc.webview.internal.stats.StatType;
import com.uc.webview.internal.stats.StatsManager;

import java.util.HashMap;

public final class BlockSubresStats extends BaseStat {
    /**
     * One StatType object shared by every instance; getType returns it and the static block
     * registers it.
     */
    public static final StatType TYPE = new StatType("block_subres");

    public long amount;
    public String dataType;
    public String mimeType;
    public String referrer;
    public String rule;
    public long size;
    public String suffix;
    public String url;

    static {
        StatsManager.registerType(TYPE);
    }

    public BlockSubresStats(long size, long amount, String rule,
                            String url, String suffix, String mimeType, String referrer, String dataType) {
        super();
        this.size = size;
        this.amount = amount;
        // Null stays null, a value of up to 64 characters is kept whole, and a longer one keeps
        // its first 64 characters, so a 100-character rule becomes 64; the five lines below apply
        // the same rule.
        this.rule = rule == null  || rule.length() <= 64? rule : rule.substring(0, 64);
        this.url = url == null  || url.length() <= 64? url : url.substring(0, 64);
        this.suffix = suffix == null  || suffix.length() <= 64? suffix : suffix.substring(0, 64);
        this.mimeType = mimeType == null  || mimeType.length() <= 64? mimeType : mimeType.substring(0, 64);
        this.referrer = referrer == null  || referrer.length() <= 64? referrer : referrer.substring(0, 64);
        this.dataType = dataType == null  || dataType.length() <= 64? dataType : dataType.substring(0, 64);
    }

    @Override
    public final StatType getType() {
        return TYPE;
    }

    @Override
    public final BaseStat copy() {
        // The fields are already within 64 characters, so passing them back through the
        // constructor gives equal values.
        return new BlockSubresStats(this.size, this.amount, this.rule,
                this.url, this.suffix, this.mimeType, this.referrer, this.dataType);
    }

    @Override
    public final String toString() {
        return format("block_subres", toMap());
    }

    @Override
    public final int getSize() {
        // Zero means the size has not been computed, so the sum is built once and then reused; a
        // public field changed directly afterwards is not reflected until cachedSize is zeroed, as
        // reset does.
        if (cachedSize == 0) {
            // String 字段长度
            int result = 28;
            result += StatsUtils.stringLength(this.rule);
            result += StatsUtils.stringLength(this.url);
            result += StatsUtils.stringLength(this.suffix);
            result += StatsUtils.stringLength(this.mimeType);
            result += StatsUtils.stringLength(this.referrer);
            result += StatsUtils.stringLength(this.dataType);
            // long 字段总长度
            result += StatsUtils.digitCount(this.size);
            result += StatsUtils.digitCount(this.amount);
            cachedSize = result;
        }
        return cachedSize;
    }

    @Override
    public final int getBaseSize() {
        // The same constant getSize starts from: the key lengths alone, with no values.
        return 28;
    }

    @Override
    public final HashMap toMap() {
        HashMap map = new HashMap();
        // Null strings are written as empty strings, so all eight keys are always present; the
        // numbers are written in decimal by String.valueOf.
        map.put("_rule", this.rule == null ? "": this.rule);
        map.put("_url", this.url == null ? "": this.url);
        map.put("_suf", this.suffix == null ? "" : this.suffix);
        map.put("_mt", this.mimeType == null ? "" : this.mimeType);
        map.put("_rf", this.referrer == null ? "" : this.referrer);
        map.put("_dt", this.dataType == null? "" : this.dataType);
        map.put("_sz", String.valueOf(this.size));
        map.put("_am", String.valueOf(this.amount));
        return map;
    }

    @Override
    public final void reset() {
        // Zeroing cachedSize as well makes the next getSize recompute from the cleared fields.
        this.rule = null;
        this.url = null;
        this.suffix = null;
        this.mimeType = null;
        this.referrer = null;
        this.dataType = null;
        this.size = 0L;
        this.amount = 0L;
        cachedSize = 0;
    }

}
