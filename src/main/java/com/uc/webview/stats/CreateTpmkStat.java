/*
 * Holds one cre_tpmk record of three strings and a rate, and registers its StatType with
 * StatsManager when the class is first initialised. The constructor caps each string at 1024
 * characters. toMap writes the values under _n, _f, _d and _r, and getSize caches an estimate
 * built from key lengths, string lengths and a digit count until reset clears it.
 * CreateTpmkStatFactory builds instances from a map that uses the same keys without the
 * underscore.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.Stat;
import com.uc.webview.internal.stats.StatType;
import com.uc.webview.internal.stats.StatsManager;

import java.util.HashMap;

public final class CreateTpmkStat extends Stat {

    
    public static final StatType createTpmkType = new StatType("cre_tpmk");
    static {
        StatsManager.registerType(createTpmkType);
    }

    public CreateTpmkStat(String name, String file, String detail, long rate) {
        this.rate = rate;
        // A string longer than 1024 characters keeps only its first 1024, so a 1500-character name
        // keeps characters 0 to 1023. A null passes through unchanged, and toMap later writes it
        // as an empty string.
        this.name = null != name && name.length() > 1024 ? name.substring(0, 1024) : name;
        this.file = null != file && file.length() > 1024 ? file.substring(0, 1024) : file;
        this.detail = null != detail && detail.length() > 1024 ? detail.substring(0, 1024) : detail;
    }
    
    public String name;
    
    public String file;
    
    public String detail;
    
    public long rate;
    
    @Override
    public final Stat copy() {
        return new CreateTpmkStat(name, file, detail, rate);
    }

    @Override
    public final StatType getType() {
        return createTpmkType;
    }

    @Override
    public final int getSize() {
        // A zero cache means the sum has not been built yet, so it is computed once. Assigning a
        // public field later leaves the old total in place until reset sets the cache back to
        // zero.
        if (0 == cachedSize) {
            cachedSize = getBaseSize() + StatsUtils.stringLength(name) + StatsUtils.stringLength(file) + StatsUtils.stringLength(detail) + StatsUtils.digitCount(rate);
        }
        return cachedSize;
    }

    @Override
    public final void reset() {
        name = null;
        file = null;
        detail = null;
        rate = 0L;
        cachedSize = 0;
    }

    @Override
    public final HashMap toMap() {
        HashMap data = new HashMap();
        data.put("_n", null == name ? "" : name);
        data.put("_f", null == file ? "" : file);
        data.put("_d", null == detail ? "" : detail);
        data.put("_r", String.valueOf(rate));
        return data;
    }

    @Override
    public final int getBaseSize() {
        // 8 is the combined length of the four map keys _n, _f, _d and _r.
        return 8;
    }

    @Override
    public final String toString() {
        return Stat.format("cre_tpmk", toMap());
    }

}
