/*
 * Callback that HistoryManager.save invokes on the main thread after an item is saved.
 */
package app.weltanix;

public interface HistoryItemListener {

    void onItem(HistoryItem item);
}
