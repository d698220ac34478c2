/*
 * Orders host keys by their score in the given map, highest first, treating a host with no score
 * as 0.0.
 */
package app.recent;

import java.util.Comparator;
import java.util.Map;

public final class RecentWebsiteScoreComparator implements Comparator {

    public final Map scores;

    public RecentWebsiteScoreComparator(Map map) {
        this.scores = map;
    }

    @Override // java.util.Comparator
    public final int compare(Object firstKey, Object secondKey) {
        Map map = this.scores;
        Double firstScore = (Double) map.get((String) firstKey);
        Double secondScore = (Double) map.get((String) secondKey);
        Double zero = 0.0;
        if (firstScore == null) {
            firstScore = zero;
        }
        if (secondScore == null) {
            secondScore = zero;
        }
        // Example: scores 6.5 and 8.0 return 1, so the 8.0 host sorts first; equal scores return
        // 0.
        return firstScore.doubleValue() == secondScore.doubleValue() ? 0 : firstScore.doubleValue() > secondScore.doubleValue() ? -1 : 1;
    }
}
