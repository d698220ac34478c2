/*
 * Mutable display state for one list item: a fixed id, an optional title and subtitle, and enabled
 * and visible flags.
 */
package app.practice;

import org.jetbrains.annotations.Nullable;

public final class ListItemState {
    /**
     * Set once in the constructor; it is the only field without a setter.
     */
    private final int itemId;
    @Nullable
    private String title;
    @Nullable
    private String subtitle;
    private boolean enabled;
    private boolean visible;

    /**
     * A new item starts enabled and visible, with a null title and subtitle.
     */
    public ListItemState(int itemId) {
        this.itemId = itemId;
        this.enabled = true;
        this.visible = true;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(@Nullable String title) {
        this.title = title;
    }

    public final int getItemId() {
        return this.itemId;
    }

    public final boolean getVisible() {
        return this.visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Nullable
    public final String getSubtitle() {
        return this.subtitle;
    }

    public final void setSubtitle(@Nullable String subtitle) {
        this.subtitle = subtitle;
    }
}
