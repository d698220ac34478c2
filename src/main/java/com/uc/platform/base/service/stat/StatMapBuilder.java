/*
 * Collects string key-value fields for a stat event and, for aggregate instances, adds a value
 * field and a count field when built. Instances come only from the static factories, which fix the
 * type, value name, value and count at creation; callers then chain put calls and finish with
 * build.
 */
package com.uc.platform.base.service.stat;

import java.util.HashMap;
import java.util.Map;

public class StatMapBuilder {
    public static final int TYPE_AGG_SUM = 1;
    public static final int TYPE_NORMAL = 0;

    private HashMap<String, String> mMap = new HashMap<>();
    private String mValueName;
    private int mType;
    private long mValue;
    private int mCount;

    private StatMapBuilder(String attrName, int statType, long value, int count) {
        this.mValueName = attrName;
        this.mType = statType;
        this.mValue = value;
        this.mCount = count;
    }

    public static StatMapBuilder newAggregateInstance(long attr) {
        // The single-argument form fixes the value field name and uses a count of 1.
        return newInstance("ev_vl", TYPE_AGG_SUM, attr, 1);
    }

    public static StatMapBuilder newAggregateInstance(String key, long attr,  int social_cnt) {
        return newInstance(key, TYPE_AGG_SUM, attr, social_cnt);
    }

    public static StatMapBuilder newInstance() {
        // A normal instance has no value name, so build adds nothing beyond the fields the caller
        // put.
        return newInstance(null, TYPE_NORMAL, 1, 1);
    }

    public HashMap<String, String> build() {
        // For aggregate instances the value and count are written as decimal strings, e.g. value
        // 250 and count 3 give "250" and "3", overwriting any same-named keys put earlier.
        if (mType == TYPE_AGG_SUM) {
            mMap.put(getAggValueName(), String.valueOf(getAggValue()));
            mMap.put("ev_an", String.valueOf(getAggCount()));
        }
        // Returns the internal map itself, so later put calls on this builder also change a map
        // already returned.
        return mMap;
    }

    public int getAggCount() {
        return mCount;
    }

    public long getAggValue() {
        return mValue;
    }

    public String getAggValueName() {
        return mValueName;
    }

    public int getType() {
        return mType;
    }

    public StatMapBuilder put(String key, String value) {
        mMap.put(key, value);
        return this;
    }

    public StatMapBuilder put(Map<String, String> map) {
        if (map == null) {
            return this;
        }
        mMap.putAll(map);
        return this;
    }

    public StatMapBuilder putAll(Map<String, String> map) {
        if (map == null) {
            return this;
        }
        mMap.putAll(map);
        return this;
    }

    private static StatMapBuilder newInstance(String attrName, int statType, long value, int count) {
        return new StatMapBuilder(attrName, statType, value, count);
    }
}
