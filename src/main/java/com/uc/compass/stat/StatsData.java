/*
 * Holds per-event timestamps and string key/value pairs for one stat, and uploads finished maps
 * through the registered IStatHandler. Every record overload converts its arguments to strings and
 * calls record(String, String). That method fills the concurrent values map, which subclasses such
 * as PrerenderStats read back through getValues().
 */
package com.uc.compass.stat;

import android.text.TextUtils;

import com.uc.compass.base.Log;
import com.uc.compass.base.TimeUtil;
import com.uc.compass.export.module.IStatHandler;
import com.uc.compass.service.ModuleServices;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatsData {
    protected Map<Integer, TimeUtil.Time> times;
    /**
     * Both maps are ConcurrentHashMap instances, so stats can be recorded from several threads;
     * these maps reject null keys and values.
     */
    protected Map<String, String> values;

    public StatsData() {
        times = new ConcurrentHashMap<>();
        values = new ConcurrentHashMap<>();
    }

    /**
     * Changes the caller's map: a url longer than 1024 characters is cut to its first 1024 before
     * the commit under category u4, so a 1500-character url is sent as 1024 characters.
     */
    public static void upload(String ev_ac, HashMap<String, String> data) {
        Log.e("StatsData", "upload key:" + ev_ac + ", data:" + data);
        IStatHandler statHandler = ModuleServices.get(IStatHandler.class);

        if (data != null) {
            String s = data.get("url");
            if (!TextUtils.isEmpty(s) && s.length() > 1024) {
                data.put("url", s.substring(0, 1024));
            }
        }

        if (statHandler != null) {
            statHandler.commit("u4", ev_ac, data);
        }
    }

    public Map<Integer, TimeUtil.Time> getTimes() {
        return times;
    }

    public Map<String, String> getValues() {
        return values;
    }

    public void mark(final int event) {
        times.put(event, new TimeUtil.Time());
    }

    public void record(final int key, final int value) {
        // For example, record(7, 42) stores the key "7" with the value "42".
        record(String.valueOf(key), String.valueOf(value));
    }

    public void record(final int key, final long value) {
        record(String.valueOf(key), String.valueOf(value));
    }

    public void record(final int key, final String value) {
        record(String.valueOf(key), value);
    }

    public void record(final String key, final int value) {
        record(key, String.valueOf(value));
    }

    public void record(final String key, final long value) {
        record(key, String.valueOf(value));
    }

    public void record(final String key, final String value) {
        // A pair with a null key or value is dropped, which also keeps ConcurrentHashMap from
        // throwing.
        if (key != null && value != null) {
            values.put(key, value);
        }
    }
}
