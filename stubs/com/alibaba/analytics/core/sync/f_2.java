// Stand-in for the maker's analytics SDK (not served by any registry): an upload component; a is its self-monitor hub.
package com.alibaba.analytics.core.sync;

import com.alibaba.analytics.core.store.LogStoreMgr;

public class f_2 {
    public static final LogStoreMgr.Monitors a = new LogStoreMgr.Monitors();
}
