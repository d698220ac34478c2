// Stand-in for the maker's statistics (WA) SDK (not served by any registry): named counters kept in the app's private preferences;
// flush writes them out. Nothing is sent.
package com.uc.base.wa.component;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class ComponentRegistry {
    private static final ComponentRegistry INSTANCE = new ComponentRegistry();
    private final Map<String, Long> mValues = new HashMap<>();
    private SharedPreferences mPrefs;
    private long mRecordedBytes;

    public static ComponentRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (mPrefs == null && context != null) {
            mPrefs = context.getSharedPreferences("wa_component_registry", Context.MODE_PRIVATE);
            for (Map.Entry<String, ?> e : mPrefs.getAll().entrySet()) {
                if (e.getValue() instanceof Long) {
                    mValues.put(e.getKey(), (Long) e.getValue());
                }
            }
        }
    }

    public synchronized long getLong(String key, long def) {
        Long v = mValues.get(key);
        return v == null ? def : v;
    }

    /** Adds delta to the value (starting from 0). */
    public synchronized void addLong(String key, long delta, Object extra) {
        mValues.put(key, getLong(key, 0) + delta);
    }

    public synchronized void addCount(String key, long delta, Object extra) {
        addLong(key, delta, extra);
    }

    /** Counts bytes written for a component (an empty name counts for all). */
    public synchronized void record(String component, long bytes, Object extra) {
        mRecordedBytes += bytes;
        if (component != null && !component.isEmpty()) {
            addLong(component, bytes, extra);
        }
    }

    public synchronized void flush() {
        if (mPrefs == null) {
            return;
        }
        SharedPreferences.Editor e = mPrefs.edit();
        for (Map.Entry<String, Long> v : mValues.entrySet()) {
            e.putLong(v.getKey(), v.getValue());
        }
        e.apply();
    }
}
