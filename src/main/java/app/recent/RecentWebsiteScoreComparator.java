package app.recent;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders hosts by score, highest first; hosts missing from the map count as 0.
 */
public final class RecentWebsiteScoreComparator implements Comparator {

    public final Map scores;

    public RecentWebsiteScoreComparator(Map map) {
        this.scores = map;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        Map map = this.scores;
        Double d = (Double) map.get((String) obj);
        Double d2 = (Double) map.get((String) obj2);
        Double zero = 0.0;
        if (d == null) {
            d = zero;
        }
        if (d2 == null) {
            d2 = zero;
        }
        // Equal scores compare as 0, so the stable sort keeps their input order.
        return d.doubleValue() == d2.doubleValue() ? 0 : d.doubleValue() > d2.doubleValue() ? -1 : 1;
    }
}
