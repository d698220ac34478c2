/*
 * Comparator over path-to-BackupRecord map entries that orders by lastModified, newest first, as
 * DateDescSortFilter uses it.
 */
package media.filter;

import java.util.Comparator;
import java.util.Map;

import app.backup2.BackupRecord;

/**
 * 文件修改时间降序比较器：修改时间大的排前面（新修改的优先）
 */
public final class DateDescComparator implements Comparator {

    @Override
    public final int compare(Object a, Object b) {
        Map.Entry<String, BackupRecord> first = (Map.Entry) a;
        Map.Entry<String, BackupRecord> second = (Map.Entry) b;
        // Swapped arguments give descending order; for example, 300 sorts before 100.
        return Long.compare(second.getValue().getLastModified(), first.getValue().getLastModified());
    }
}
