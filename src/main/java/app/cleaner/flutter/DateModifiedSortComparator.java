/*
 * Sorts media maps by date_modified, descending. If either value is absent or not a Long, the
 * exception is swallowed and compare returns 0.
 */
package app.cleaner.flutter;

import java.util.Comparator;
import java.util.Map;

class DateModifiedSortComparator implements Comparator<Map<String, Object>> {
    DateModifiedSortComparator(MediaChannelHandler handler) {}

    @Override
    public int compare(Map<String, Object> left, Map<String, Object> right) {
        int order = 0;
        try {
            order = Long.compare((Long) right.get("date_modified"), (Long) left.get("date_modified"));
        } catch (Throwable e) {

        }

        return order;
    }
}
