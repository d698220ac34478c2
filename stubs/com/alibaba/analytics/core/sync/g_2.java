// Stand-in for the maker's analytics SDK (not served by any registry): the upload limiter; c (the hub) holds its
// self-monitor listeners and c(event) notes an event that carries an upload limit (the latest 100 are kept).
package com.alibaba.analytics.core.sync;

import com.alibaba.analytics.core.store.LogStoreMgr;

import java.util.ArrayDeque;

public class g_2 {
    private static final g_2 INSTANCE = new g_2();
    public final LogStoreMgr.Monitors c = new LogStoreMgr.Monitors();
    private final ArrayDeque<Object> mLimited = new ArrayDeque<>();

    public static g_2 d() {
        return INSTANCE;
    }

    public void c(Object event) {
        if (event == null) {
            return;
        }
        synchronized (mLimited) {
            if (mLimited.size() == 100) {
                mLimited.removeFirst();
            }
            mLimited.addLast(event);
        }
    }
}
