// Stand-in for the maker's app-monitor SDK (not served by any registry): a pooled monitor event of one module (a)
// and monitor point (b) with its event type and tag; b() gives its data as a JSON object.
package com.alibaba.appmonitor.event;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import app.pool2.Poolable;

public class d_2 implements Poolable {
    public int eventId;
    public String a;
    public String b;
    public String tag;
    protected final Map<String, Object> values = new LinkedHashMap<>();

    public d_2() {
    }

    /** Arguments: event type id, module, monitor point, tag. */
    @Override
    public void fill(Object... args) {
        if (args == null) {
            return;
        }
        if (args.length > 0 && args[0] instanceof Integer) {
            eventId = (Integer) args[0];
        }
        if (args.length > 1) {
            a = (String) args[1];
        }
        if (args.length > 2) {
            b = (String) args[2];
        }
        if (args.length > 3) {
            tag = (String) args[3];
        }
    }

    @Override
    public void clean() {
        eventId = 0;
        a = null;
        b = null;
        tag = null;
        values.clear();
    }

    /** The event's data: module, monitor point, tag and the values it gathered. */
    public JSONObject b() {
        JSONObject o = new JSONObject();
        o.put("page", a);
        o.put("monitorPoint", b);
        if (tag != null) {
            o.put("tag", tag);
        }
        o.putAll(values);
        return o;
    }
}
