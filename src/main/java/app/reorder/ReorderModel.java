/*
 * Keeps the working copy of a reorder session. It holds the original list as given, a current list
 * that starts as a copy and is then reordered or shrunk, and the removed items in removal order.
 * Each edit sets one-way flags. ReorderPresenter reads these to choose between reporting a result
 * or a cancel, and to pick the manage_type stat. The editing methods are synchronized on the
 * model, but the getters hand out the live lists without locking. Readers should therefore not
 * iterate them while another thread edits.
 */
package app.reorder;

import android.text.TextUtils;

import com.alrivik.config.ReleaseConfig;

import app.context2.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReorderModel {
    /**
     * The caller's list itself, kept by reference rather than copied.
     */
    private final List<ReorderItem> originalItems;
    private final List<ReorderItem> currentItems;
    private final List<ReorderItem> deletedItems;
    /**
     * Set together with hasDeleted or hasSorted by each successful edit; none of the three flags
     * is ever cleared.
     */
    private boolean hasChanged;
    private boolean hasDeleted;
    private boolean hasSorted;

    public ReorderModel(List<ReorderItem> originItems) {
        this.originalItems = originItems;
        currentItems = new ArrayList<>(originalItems);
        deletedItems = new ArrayList<>();
    }

    private static void logItems(List<ReorderItem> items) {
        if (!ReleaseConfig.isDevRelease()) {
            return;
        }
        for (ReorderItem item : items) {
            item.getIndex();
        }
    }

    /**
     * 选中或取消选中某个 Item
     *
     * @param position 需要选中或取消的位置
     * @param selected true 表示选中, false 表示取消选中
     */
    public synchronized void setItemSelected(int position, boolean selected) {
        if (currentItems.isEmpty()) {
            return;
        }
        // Out-of-range positions are ignored, with no signal to the caller.
        if (position < 0 || position > currentItems.size() - 1) {
            return;
        }
        ReorderItem item = currentItems.get(position);
        if (item != null) {
            item.setSelected(selected);
        }
    }

    /**
     * 删除指定的 Item
     */
    public synchronized boolean deleteItems(List<ReorderItem> list) {
        // A null or empty list changes nothing and returns false; otherwise the flags are set and
        // true is returned.
        if (list == null || list.isEmpty()) {
            return false;
        }

        hasChanged = true;
        hasDeleted = true;
        // ReorderItem has no equals, so removeAll only removes the same instances, and it removes
        // every match, not just the first.
        currentItems.removeAll(list);
        logItems(currentItems);
        deletedItems.addAll(list);
        return true;
    }

    /**
     * 获取所有选中的 Item
     *
     * @return Item 列表
     */
    public synchronized List<ReorderItem> getSelectedItems() {
        // Returns a new list in current order; the items inside are the shared instances, not
        // copies.
        List<ReorderItem> selectedItems = new ArrayList<>();
        for (ReorderItem item : currentItems) {
            if (item.isSelected()) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    /**
     * 获取原始的所有 Item
     *
     * @return Item 列表
     */
    public List<ReorderItem> getOriginalItems() {
        // Returns the list given to the constructor; no method in this class changes it.
        return originalItems;
    }

    /**
     * Live list in removal order; the presenter passes it to onResult as toDelete.
     */
    public List<ReorderItem> getDeletedItems() {
        return deletedItems;
    }

    public List<ReorderItem> getCurrentItems() {
        return currentItems;
    }

    /** All items the list shows now (the current items). */
    public List<ReorderItem> getAllItems() {
        return getCurrentItems();
    }

    public boolean isChanged() {
        return hasChanged;
    }

    public boolean isDeleted() {
        return hasDeleted;
    }

    public boolean isSorted() {
        return hasSorted;
    }

    /**
     * Finds the first current item whose id equals the SortItem's id, treating two null ids as
     * equal under TextUtils.equals. Matching by id is needed because SortItem copies are not the
     * list's instances. A missing id is logged and returns false without touching the flags.
     */
    public synchronized boolean removeItem(SortItem item) {
        if (item == null) {
            return false;
        }
        ReorderItem removeItem = null;
        for (ReorderItem reorderItem : currentItems) {
            if (TextUtils.equals(reorderItem.getItemId(), item.getItemId())) {
                removeItem = reorderItem;
                break;
            }
        }
        if (removeItem == null) {
            Logger2.error("not exist remove item id " + item.getItemId());
            return false;
        }
        hasChanged = true;
        hasDeleted = true;
        currentItems.remove(removeItem);
        logItems(currentItems);
        deletedItems.add(removeItem);

        return true;
    }

    /**
     * 选中所有 Item
     */
    public synchronized void selectAll() {
        if (currentItems.isEmpty()) {
            return;
        }
        for (ReorderItem item : currentItems) {
            item.setSelected(true);
        }
    }

    /**
     * 移动 fromIndex 位置的 Item 到 toIndex 位置
     *
     * @param fromIndex 要移动的位置
     * @return 是否移动成功
     */
    public synchronized boolean moveItem(int fromIndex, int toIndex) {
        // Both indices must lie within the current list. Equal indices pass these checks, so the
        // flags are set and true is returned without any swap.
        if (fromIndex < 0 || fromIndex >= currentItems.size()) {
            return false;
        }

        if (toIndex < 0 || toIndex >= currentItems.size()) {
            return false;
        }
        hasChanged = true;
        hasSorted = true;
        // 交换位置
        if (fromIndex < toIndex) {
            // 从前往后移动
            for (int i = fromIndex; i < toIndex; i++) {
                // Adjacent swaps move the item one step at a time, shifting the items in between
                // by one. Example: [A,B,C,D] moved from 0 to 2 becomes [B,A,C,D], then [B,C,A,D].
                Collections.swap(currentItems, i, i + 1);
            }
        } else {
            // 从后往前移动
            for (int i = fromIndex; i > toIndex; i--) {
                // Example: [A,B,C,D] moved from 3 to 1 becomes [A,B,D,C], then [A,D,B,C].
                Collections.swap(currentItems, i, i - 1);
            }
        }
        logItems(currentItems);
        return true;
    }

    /**
     * 取消选中所有 Item
     */
    public synchronized void deselectAll() {
        if (currentItems.isEmpty()) {
            return;
        }
        for (ReorderItem item : currentItems) {
            item.setSelected(false);
        }
    }
}
