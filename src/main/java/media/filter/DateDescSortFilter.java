/*
 * Backup filter strategy that drops nothing and returns all records in a new LinkedHashMap,
 * ordered newest-modified first by DateDescComparator. The settings argument is not read.
 */
package media.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.backup2.BackupRecord;
import app.backup2.BackupSettings2;
import judge.JudgeStrategy;

/**
 * 按文件修改时间降序排列。
 * 本过滤器只做排序，不过滤。
 */
public class DateDescSortFilter implements JudgeStrategy {

    @Override
    public Map<String, BackupRecord> filter(Map<String, BackupRecord> records, BackupSettings2 settings) {
        // An empty input is returned as the same map instead of a new one.
        if (records.isEmpty()) {
            return records;
        }
        List<Map.Entry<String, BackupRecord>> entryList = new ArrayList<>(records.entrySet());
        Collections.sort(entryList, new DateDescComparator());
        // LinkedHashMap keeps the sorted order when iterated. Collections.sort is stable, so equal
        // times keep their input order, and the input map is not modified.
        Map<String, BackupRecord> sorted = new LinkedHashMap<>();
        for (Map.Entry<String, BackupRecord> entry : entryList) {
            sorted.put(entry.getKey(), entry.getValue());
        }
        return sorted;
    }
}
