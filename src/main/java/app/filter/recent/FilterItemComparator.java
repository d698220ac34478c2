package app.filter.recent;

import java.util.Comparator;

/**
 * Orders recently used filters newest first; items used at the same time keep their order.
 */
public class FilterItemComparator implements Comparator<FilterItem> {

    @Override
    public int compare(FilterItem a, FilterItem b) {
        return Long.compare(b.getLastUseTime(), a.getLastUseTime());
    }
}
