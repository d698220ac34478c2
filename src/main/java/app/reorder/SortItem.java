/*
 * Display copy of a ReorderItem for the sort view. fromItem copies the id, path and selection at
 * call time, leaves thumbnail null, and returns null for a null item. Because the copy is
 * separate, selecting it does not change the ReorderItem. ReorderModel.removeItem matches it back
 * by id.
 */
package app.reorder;

public class SortItem {
    private final String itemId;
    private String path;
    private String thumbnail;
    private boolean selected;

    public SortItem(String itemId) {
        this.itemId = itemId;
    }

    public static SortItem fromItem(ReorderItem item) {
        if (item == null) {
            return null;
        }
        SortItem sortItem = new SortItem(item.getItemId());
        sortItem.path = item.getPath();
        sortItem.thumbnail = null;
        sortItem.selected = item.isSelected();
        return sortItem;
    }

    public String getPath() {
        return path;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getItemId() {
        return itemId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
