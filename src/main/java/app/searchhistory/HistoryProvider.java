/*
 * Contract that looks up the stored history entry for a search keyword.
 */
package app.searchhistory;

public interface HistoryProvider {

    HistoryEntry findHistory(String keyword);
}
