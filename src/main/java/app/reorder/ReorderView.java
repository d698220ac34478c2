/*
 * Actions the reorder view can ask for. ReorderPresenter implements them by using ReorderModel,
 * sending stats or closing the window.
 */
package app.reorder;

import java.util.List;

public interface ReorderView {
    boolean removeItem(SortItem item);

    void onSortSwitch();

    boolean moveItem(int src, int target);

    void onBackPressed();

    void complete();

    List<ReorderItem> getItems();

    boolean onItemClick(int position);
}
