/*
 * Lazily created singleton that caches register records by module and monitor point. find scans
 * the list in order and, on a miss, fetches the record from TempEventMgr and appends it, so each
 * pair is fetched only once after a successful lookup.
 */
package stats;

import com.alibaba.appmonitor.offline.TempEventMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录缓存
 */
public class RecordCache {

    private static RecordCache instance;
    /**
     * 注册记录队列
     */
    public List<RegisterRecord> records;

    private RecordCache(int initialCapacity) {
        records = new ArrayList<RegisterRecord>(initialCapacity);
    }

    public static RecordCache getInstance() {
        if (instance == null) {
            // Initial capacity of 3; the list grows as records are added.
            instance = new RecordCache(3);
        }
        return instance;
    }

    /**
     * 在注册记录队列中寻找相同 module 和 monitorPoint 的注册记录，如果没有找到则从 TempEventMgr 获取并加入队列
     */
    public RegisterRecord find(String module, String monitorPoint) {
        // Null inputs return null without consulting TempEventMgr.
        if (module == null || monitorPoint == null) {
            return null;
        }
        if (records == null) {
            return null;
        }
        int size = records.size();
        for (int i = 0; i < size; i++) {
            RegisterRecord record = records.get(i);
            // Null slots are skipped instead of being dereferenced.
            if (record != null) {
                if (record.getModule().equals(module) && record.getMonitorPoint().equals(monitorPoint)) {
                    return record;
                }
            }
        }
        RegisterRecord record = TempEventMgr.k().l(module, monitorPoint);
        // A null result is not cached, so a later call asks TempEventMgr again.
        if (record != null) {
            records.add(record);
        }
        return record;
    }
}
