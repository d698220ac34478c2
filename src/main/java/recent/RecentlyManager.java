package recent;

import com.alrivik.feature.study.edit.view.filter.FilterInfo2;

import java.util.List;

/**
 * The recently used filters of one edit tab, as filter infos of that tab's config, newest first.
 */
public interface RecentlyManager {

    /** The recently used filters the tab's config knows, newest first; never null. */
    List<FilterInfo2> getItems();

    /** Told the new list whenever the recently used filters change. */
    interface Listener {
        void updateFilterList(List<FilterInfo2> newList);
    }
}
