/*
 * Sorts history items by timestamp, newest first. Equal timestamps compare as 0, so a stable sort
 * keeps their order.
 */
package history.search;

import app.history.HistoryItem;

import java.util.Comparator;

public final class RecentFirstComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        HistoryItem now = (HistoryItem) first;
        HistoryItem compare = (HistoryItem) second;
        return Long.compare(compare.getTimestamp(), now.getTimestamp());
    }
}
