/*
 * Holds a v8cachecheck record of a file name and a size, registering its StatType with
 * StatsManager when the class initialises. The file name is capped at 128 characters. toMap writes
 * it under _fname and the size under _ssiz, and getSize caches its estimate until reset zeroes the
 * cache.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.Stat;
import com.uc.webview.internal.stats.StatType;
import com.uc.webview.internal.stats.StatsManager;

import java.util.HashMap;

public final class V8CacheCheckStat extends Stat {

    
    public static final StatType v8CacheCheckType = new StatType("v8cachecheck");
    static {
        StatsManager.registerType(v8CacheCheckType);
    }

    public V8CacheCheckStat(String fileName, long size) {
        this.size = size;
        // A 200-character file name keeps its first 128 characters. A null name stays null and
        // toMap writes it as an empty string.
        this.fileName = null != fileName && fileName.length() > 128 ? fileName.substring(0, 128) : fileName;
    }
    
    public String fileName;
    
    public long size;
    
    @Override
    public final Stat copy() {
        return new V8CacheCheckStat(fileName, size);
    }

    @Override
    public final StatType getType() {
        return v8CacheCheckType;
    }

    @Override
    public final int getSize() {
        if (0 == cachedSize) {
            cachedSize = getBaseSize() + StatsUtils.stringLength(fileName) + StatsUtils.digitCount(size);
        }
        return cachedSize;
    }

    @Override
    public final void reset() {
        fileName = null;
        size = 0L;
        cachedSize = 0;
    }

    @Override
    public final HashMap toMap() {
        HashMap data = new HashMap();
        data.put("_fname", null == fileName ? "" : fileName);
        data.put("_ssiz", String.valueOf(size));
        return data;
    }

    @Override
    public final int getBaseSize() {
        // 11 is _fname (6 characters) plus _ssiz (5).
        return 11;
    }

    @Override
    public final String toString() {
        return Stat.format("v8cachecheck", toMap());
    }

}
