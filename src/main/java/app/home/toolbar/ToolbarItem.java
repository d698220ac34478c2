/*
 * Value object for one home toolbar entry: a fixed type plus a mutable enabled flag, light and
 * dark icon sources, deeplink, icon size and flag. setIcon, setDarkIcon and setFlag return this so
 * they can be chained, while the other setters return void.
 */
package app.home.toolbar;

import androidx.annotation.NonNull;

import com.alrivik.feature.webwindow.HomeToolbar;
import com.alrivik.feature.webwindow.ToolbarItemView;

import java.util.Objects;

public class ToolbarItem {
    @HomeToolbar.ItemType
    private final String type;
    private boolean enabled;
    private ToolbarItemView.DrawableSource icon;
    private ToolbarItemView.DrawableSource darkIcon;
    private String deeplink;
    private String iconSize;
    private String flag;

    public ToolbarItem(@NonNull @HomeToolbar.ItemType String type) {
        this.type = type;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ToolbarItem setIcon(ToolbarItemView.DrawableSource icon) {
        this.icon = icon;
        return this;
    }

    public ToolbarItem setDarkIcon(ToolbarItemView.DrawableSource darkIcon) {
        this.darkIcon = darkIcon;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ToolbarItemView.DrawableSource getIcon() {
        return icon;
    }

    public ToolbarItemView.DrawableSource getDarkIcon() {
        return darkIcon;
    }

    @NonNull
    @HomeToolbar.ItemType
    public String getType() {
        return type;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getDeeplink() {
        return deeplink;
    }

    /** Path of the light icon file, or null without a CMS icon. */
    public String getIconName() {
        return icon != null ? icon.path : null;
    }

    /**
     * When built by HomeToolbarManager's parser, this is null whenever getIconName is, since the
     * dark icon is only set after a light one.
     */
    public String getDarkIconName() {
        return darkIcon != null ? darkIcon.path : null;
    }

    /** "1" marks the item with the bar under its icon. */
    public ToolbarItem setFlag(String flag) {
        this.flag = flag;
        return this;
    }

    public String getFlag() {
        return flag;
    }

    public String getIconSize() {
        return iconSize;
    }

    /**
     * Kept as the raw string from the config; nothing here parses it.
     */
    public void setIconSize(String iconSize) {
        this.iconSize = iconSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so an instance of a subclass is never equal to a plain
        // ToolbarItem.
        if (o == null || ToolbarItem.class != o.getClass()) return false;
        ToolbarItem item = (ToolbarItem) o;
        // All seven fields take part in equality, flag included.
        return enabled == item.enabled &&
                Objects.equals(type, item.type) &&
                Objects.equals(icon, item.icon) &&
                Objects.equals(darkIcon, item.darkIcon) &&
                Objects.equals(deeplink, item.deeplink) &&
                Objects.equals(iconSize, item.iconSize) &&
                Objects.equals(flag, item.flag);
    }

    @Override
    public int hashCode() {
        // flag is left out, so items that differ only in flag share a hash but are not equal,
        // which still agrees with equals.
        return Objects.hash(type, icon, darkIcon, deeplink, iconSize, enabled);
    }
}
