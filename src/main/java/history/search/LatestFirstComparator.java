/*
 * Orders history items newest first by comparing the second timestamp with the first; Long.compare
 * avoids subtraction overflow.
 */
package history.search;

import app.history.HistoryItem;

import java.util.Comparator;

public final class LatestFirstComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        HistoryItem now = (HistoryItem) first;
        HistoryItem finalRecord = (HistoryItem) second;
        return Long.compare(finalRecord.getTimestamp(), now.getTimestamp());
    }
}
