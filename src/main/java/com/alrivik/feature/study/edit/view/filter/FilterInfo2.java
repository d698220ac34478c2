/*
 * Describes one filter in a picker. Its fixed @PaperImageType is also its id, and the rest is
 * display and state data: titles, hints, badges, lock, resource URL, disabled tip and width-tip
 * icon. The object is built once through chained setters that each return this, and then read by
 * adapters and item views. Nothing is copied on read, so the width-tip size array is shared with
 * callers. Equality is object identity, because equals is not overridden. List lookups such as
 * indexOf therefore need the same instance, not an equal-looking one.
 */
package com.alrivik.feature.study.edit.view.filter;

import android.text.TextUtils;

import app.context2.Logger2;
import com.alrivik.feature.study.edit.result.PaperImageType;

public class FilterInfo2 {
    /**
     * Set only in the constructor; getType, getFilterType and getId all return it.
     */
    @PaperImageType
    private final int type;

    private boolean selectable;
    private boolean isNew = false;
    private boolean locked;
    private String title;
    private String hintText;
    private String subtitle;
    private boolean recommended;


    private String resourceUrl;

    private boolean hasDisableTip;
    private String disableTitle;
    private String disableMessage;

    /**
     * Width-tip data counts only when both the flag and the icon are set; see hasWidthTips.
     */
    private boolean widthTipsEnabled;
    private String widthTipsIcon;
    private int[] widthTipsSize;

    /**
     * Kept apart from title and hintText; the plain setters never touch these two.
     */
    private String rawTitle;
    private String rawHint;

    public FilterInfo2(@PaperImageType int type) {
        this.type = type;
    }

    public FilterInfo2 setSelectable(boolean selectable) {
        this.selectable = selectable;
        return this;
    }

    public FilterInfo2 setWidthTips(String icon, int w, int h) {
        // Width tips are meant to be set once per filter; the check flags a second call while the
        // icon is already set.
        Logger2.checkEquals(widthTipsIcon == null, true, "check widthTipsIcon not set");
        this.widthTipsEnabled = true;
        this.widthTipsIcon = icon;
        // Stored as {width, height}; getWidthTipsSize hands out this same array.
        this.widthTipsSize = new int[] {w, h};
        return this;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    @PaperImageType
    public int getType() {
        return type;
    }

    /** The same as getType: the @PaperImageType of the filter (EditStatHelper reports it as select_filter). */
    public int getFilterType() {
        return getType();
    }

    /** The filter id is its type as well (PaperSvipFreeCostManager keys its free-cost entries by filterInfo.getType()). */
    public int getId() {
        return getType();
    }

    public String getRawHint() {
        return rawHint;
    }

    public String getRawTitle() {
        return rawTitle;
    }

    public String getDisableTitle() {
        return disableTitle;
    }

    public String getDisableMessage() {
        return disableMessage;
    }

    public String getTitle() {
        return title;
    }

    public String getHintText() {
        return hintText;
    }

    public String getWidthTipsIcon() {
        return widthTipsIcon;
    }

    public int[] getWidthTipsSize() {
        return widthTipsSize;
    }

    public boolean hasWidthTips() {
        return widthTipsEnabled && widthTipsIcon != null;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public boolean hasDisableTip() {
        return hasDisableTip;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public FilterInfo2 setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
        return this;
    }

    public FilterInfo2 setLocked(boolean locked) {
        this.locked = locked;
        return this;
    }

    public FilterInfo2 setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public FilterInfo2 setNew(boolean isNew) {
        this.isNew = isNew;
        return this;
    }

    public FilterInfo2 setRecommended(boolean recommended) {
        this.recommended = recommended;
        return this;
    }

    public FilterInfo2 setRawTexts(String rawTitle, String rawTextInfo) {
        this.rawTitle = rawTitle;
        this.rawHint = rawTextInfo;
        return this;
    }

    public FilterInfo2 setDisableTip(boolean disable, String title, String message) {
        // A tip is kept only if disable is true and both texts are non-empty. Example: (true,
        // "Locked", "") clears all three fields, so stale texts never survive a rejected call.
        Logger2.check(disable && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(message));
        if (disable && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
            hasDisableTip = true;
            disableTitle = title;
            disableMessage = message;
        } else {
            hasDisableTip = false;
            disableTitle = null;
            disableMessage = null;
        }
        return this;
    }

    public FilterInfo2 setTitle(String title) {
        this.title = title;
        return this;
    }

    public FilterInfo2 setHintText(String hintText) {
        this.hintText = hintText;
        return this;
    }
}
