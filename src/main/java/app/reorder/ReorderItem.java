/*
 * Page entry used by the reorder model and presenter. The id and index are fixed at construction,
 * while path and selection can change. It defines no equals, so list removal matches by instance,
 * whereas ReorderModel.removeItem matches by id.
 */
package app.reorder;

public class ReorderItem {
    private final String itemId;
    private final int index;
    private String path;
    private boolean selected;

    public ReorderItem(String id, int index) {
        this.itemId = id;
        this.index = index;
    }

    public String getPath() {
        return path;
    }

    public String getItemId() {
        return itemId;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelected() {
        return selected;
    }

    public ReorderItem setPath(String path) {
        this.path = path;
        return this;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
