package app.filter.recent;

import java.util.List;

/**
 * Persistent storage of the recently used filters.
 */
public interface RecentFilterStore {

    /** The stored list, or null when nothing was stored or it cannot be read. */
    List<FilterItem> load();

    void save(List<FilterItem> filters);
}
