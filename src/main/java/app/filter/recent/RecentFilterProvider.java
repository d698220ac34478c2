package app.filter.recent;

import java.util.List;

/**
 * Source of the recently used filters, newest first.
 */
public interface RecentFilterProvider {

    List<FilterItem> getRecentFilters();

    boolean hasRecentFilters();
}
