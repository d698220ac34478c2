/*
 * Mutable holder for one list item. It keeps a title, an arbitrary data payload, display flags for
 * selection, visibility, enablement and exposure, and a free-form extras map.
 */
package app.card.factory;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class ItemModel {

    private String title;
    private Object data;
    /**
     * This field also holds the item type, because getItemType and setItemType read and write it.
     * Setting progress therefore changes the item type, and the other way round.
     */
    private int progress = 0;
    private int count;
    private boolean selected;
    /**
     * Each item gets its own empty map, and getExtras returns it as is, so callers add entries to
     * it directly.
     */
    private Map<String, Object> extras = new HashMap<>();
    private boolean visible = true;
    /** Whether the item's card has been reported as exposed; set once by the exposure tracker. */
    private boolean exposed;
    /**
     * Unlike the other flags this one is nullable. It starts as true, but setEnabled accepts null,
     * so callers of getEnabled must allow for null.
     */
    @Nullable
    private Boolean enabled = true;

    public ItemModel(String title, Object data) {
        // A null title becomes an empty string here, though setTitle stores null as given.
        this.title = title == null ? "" : title;
        this.data = data;
    }

    public int getProgress() {
        return progress;
    }

    public Object getData() {
        return data;
    }

    @Nullable
    public final <T> T getTypedData() {
        //noinspection unchecked
        try {
            return (T) data;
        } catch (ClassCastException castException) {
            return null;
        }
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public String getTitle() {
        return title;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public int getCount() {
        return count;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isVisible() {
        return visible;
    }

    /** The list's view type of this item; the channel list reads it from progress. */
    public int getItemType() {
        return progress;
    }

    public void setItemType(int itemType) {
        this.progress = itemType;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isExposed() {
        return exposed;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }
}
