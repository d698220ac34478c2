/*
 * Orders media maps newest first by date_modified. A missing or non-Long value makes the cast or
 * unboxing throw, and the pair is then treated as equal.
 */
package app.cleaner.flutter;

import java.util.Comparator;
import java.util.Map;

class DateModifiedComparator implements Comparator<Map<String, Object>> {
    DateModifiedComparator(MediaChannelHandler handler) {}

    @Override
    public int compare(Map<String, Object> left, Map<String, Object> right) {
        int order = 0;
        try {
            order = Long.compare((Long) right.get("date_modified"), (Long) left.get("date_modified"));
        } catch (Throwable th) {

        }

        return order;
    }
}
