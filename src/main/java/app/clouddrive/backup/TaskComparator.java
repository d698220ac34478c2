package app.clouddrive.backup;

import app.sort.ComparisonUtil;

import java.util.Comparator;

/**
 * Orders upload items by their begin time; both arguments must be UploadItem or the cast throws.
 */
public final class TaskComparator<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ComparisonUtil.compareValues(((UploadSpeedReporter.UploadItem) first).getBeginTime(), ((UploadSpeedReporter.UploadItem) second).getBeginTime());
    }
}
