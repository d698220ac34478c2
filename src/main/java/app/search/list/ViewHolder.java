package app.search.list;

/**
 * Holds the view of one search-page item so that work started for it (a load, say) can reach the
 * view when it finishes. Declares no members.
 */
public interface ViewHolder {
}
