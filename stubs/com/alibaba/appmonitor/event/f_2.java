// Stand-in for the maker's app-monitor SDK (not served by any registry): a pooled log record: event id (a),
// page (b), argument (c) and fields (d).
package com.alibaba.appmonitor.event;

import java.util.HashMap;
import java.util.Map;

import app.pool2.Poolable;

public class f_2 implements Poolable {
    public int a;
    public String b;
    public String c;
    public final Map<String, String> d = new HashMap<>();

    public f_2() {
    }

    @Override
    public void fill(Object... args) {
    }

    @Override
    public void clean() {
        a = 0;
        b = null;
        c = null;
        d.clear();
    }
}
