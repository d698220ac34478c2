// Stand-in for the maker's analytics SDK (not served by any registry): an upload component; n is its self-monitor hub.
package com.alibaba.analytics.core.sync;

import com.alibaba.analytics.core.store.LogStoreMgr;

public class h_2 {
    private static final h_2 INSTANCE = new h_2();
    public final LogStoreMgr.Monitors n = new LogStoreMgr.Monitors();

    public static h_2 c() {
        return INSTANCE;
    }
}
