/*
 * Mutable holder for a tool's title, description and icon; each stays null until set, and the
 * fields are package-private so same-package code can assign them directly.
 */
package minigame.model;

import android.graphics.drawable.Drawable;

public class ToolItem {
    String title;
    String description;
    Drawable icon;

    public Drawable getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Same as {@link #getTitle()}.
     */
    public String getName() {
        return getTitle();
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
