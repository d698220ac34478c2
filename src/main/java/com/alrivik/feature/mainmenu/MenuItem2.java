/*
 * Holds the data for one main menu entry: icon type and name, title, position, display flags,
 * badge count, subtitle and optional banner data. Every constructor funnels into initialize. The
 * getters resolve drawables and text through ResourceUtil on each call, except the subtitle, which
 * is stored after its first lookup.
 */
package com.alrivik.feature.mainmenu;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alrivik.feature.mainmenu.model.MenuBannerData;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.Logger2;

public class MenuItem2 {

    private int iconType;
    private String iconName;
    private String title;
    private int position;

    private Object tag;
    private boolean checkable;
    private boolean enabled = true;
    private boolean selected;
    private boolean sticky = false;
    private int badgeCount = -1;
    private boolean updated = false;
    private String subtitle;
    private int subtitleResId;
    private MenuBannerData bannerData;

    // the title argument is stored as given
    private void initialize(int iconType, String iconName, String title, int position, boolean selected, boolean checkable,
                            Object tag) {
        // Fields not passed here keep their current values: enabled, sticky, badgeCount, updated,
        // the subtitle fields and bannerData.
        this.iconType = iconType;
        this.title = title;
        this.iconName = iconName;
        this.position = position;
        this.checkable = checkable;
        this.selected = selected;
        this.tag = tag;
    }

    public void setSubtitleResId(int subtitleResId) {
        this.subtitleResId = subtitleResId;
    }

    /**
     * With a null title, getTitle later falls back to the string resource at this position; the
     * item starts checkable, unselected and untagged.
     */
    public MenuItem2(int iconType, String iconName, int position) {
        Logger2.log(iconName);
        initialize(iconType, iconName, null, position, false, true, null);
    }

    public MenuItem2(int iconType, String iconName, String title, int position, Object tag) {
        this(iconType, iconName, title, position, false, true, tag);
    }

    /**
     * Logs both the icon name and the title before storing them; the shorter constructors log only
     * the icon name, and the banner constructor logs nothing.
     */
    public MenuItem2(int iconType, String iconName, String title, int position, boolean selected, boolean checkable, Object tag) {
        Logger2.log(iconName);
        Logger2.log(title);
        initialize(iconType, iconName, title, position, selected, checkable, tag);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * The item starts with the given selected state.
     */
    public MenuItem2(int iconType, String iconName, int position, boolean selected) {
        Logger2.log(iconName);
        initialize(iconType, iconName, null, position, selected, true, null);
    }

    /**
     * initialize never touches bannerData, so the assignment above survives; banner items get no
     * icon name or title and position 0.
     */
    public MenuItem2(int iconType, MenuBannerData bannerData) {
        this.bannerData = bannerData;
        initialize(iconType, null, null, 0, false, true, null);
    }

    public Drawable getIconDrawable() {
        // Resolves the name through getIconDrawable, while getIcon passes the same name to
        // getDrawable.
        return ResourceUtil.getIconDrawable(iconName);
    }

    /**
     * The no-image toggle's icon while smart no-image is on (ToolboxAdapter, icon type 33).
     */
    public Drawable getSmartNoImageIcon() {
        return ResourceUtil.getIconDrawable("menu_nopic_enable");
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public Drawable getIcon() {
        return ResourceUtil.getDrawable(iconName);
    }

    public String getIconName() {
        return iconName;
    }

    public int getIconType() {
        return iconType;
    }

    /**
     * An empty or null title falls back to ResourceUtil.getString(position), so for untitled items
     * position doubles as a string resource id.
     */
    public String getTitle() {
        if (TextUtils.isEmpty(title)) {
            return ResourceUtil.getString(position);
        }
        return title;
    }

    public int getPosition() {
        return position;
    }

    public MenuBannerData getBannerData() {
        return bannerData;
    }

    public String getSubtitle() {
        // The first call without a subtitle resolves subtitleResId and keeps the string, so later
        // calls skip the lookup. If that string is empty, the lookup repeats on every call, and
        // setSubtitle replaces the stored value.
        if (TextUtils.isEmpty(subtitle)) {
            subtitle = ResourceUtil.getString(subtitleResId);
        }
        return subtitle;
    }

    public Object getTag() {
        return tag;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public boolean isSticky() {
        return sticky;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
