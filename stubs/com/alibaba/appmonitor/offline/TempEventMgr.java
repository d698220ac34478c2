// Stand-in for the maker's app-monitor SDK (not served by any registry): registrations kept while offline, by
// module and monitor point.
package com.alibaba.appmonitor.offline;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stats.RegisterRecord;

public class TempEventMgr {
    private static final TempEventMgr INSTANCE = new TempEventMgr();
    private final Map<String, RegisterRecord> mRecords = new ConcurrentHashMap<>();

    public static TempEventMgr k() {
        return INSTANCE;
    }

    public void put(String module, String monitorPoint, RegisterRecord record) {
        if (record != null) {
            mRecords.put(module + "/" + monitorPoint, record);
        }
    }

    /** The kept registration of the monitor point, or null. */
    public RegisterRecord l(String module, String monitorPoint) {
        return mRecords.get(module + "/" + monitorPoint);
    }
}
