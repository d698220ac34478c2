/*
 * Comparator over path-to-BackupRecord map entries that orders by range time, the capture-based
 * time ShotTimeFilter sets, largest first.
 */
package media.filter;

import java.util.Comparator;
import java.util.Map;

import app.backup2.BackupRecord;

/**
 * 时间降序比较器：拍摄时间大的排前面（新拍的优先）
 */
public final class TimeDescComparator implements Comparator {

    @Override
    public final int compare(Object a, Object b) {
        Map.Entry<String, BackupRecord> first = (Map.Entry) a;
        Map.Entry<String, BackupRecord> second = (Map.Entry) b;
        // Swapped arguments give descending order; for example, range time 500 sorts before 200.
        return Long.compare(second.getValue().getRangeTime(), first.getValue().getRangeTime());
    }
}
