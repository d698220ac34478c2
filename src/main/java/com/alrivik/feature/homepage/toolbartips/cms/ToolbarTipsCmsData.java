/*
 * Pairs the first CMS toolbar-tip entry with its CMS unique id and the locally stored Extra
 * counter, and exposes their fields through plain getters. The Extra object is held by reference,
 * so when the manager changes its hasShowTimes through getExtra(), getHasShowTimes() returns the
 * new value at once.
 */
package com.alrivik.feature.homepage.toolbartips.cms;

import androidx.annotation.NonNull;

public class ToolbarTipsCmsData {

    @NonNull
    private final String uniqueId;

    @NonNull
    private final ToolbarTipsCmsItem item;

    @NonNull
    private final ToolbarTipsCmsItem.Extra extra;

    public ToolbarTipsCmsData(@NonNull String uniqueId, @NonNull ToolbarTipsCmsItem item, @NonNull ToolbarTipsCmsItem.Extra extra) {
        this.uniqueId = uniqueId;
        this.item = item;
        this.extra = extra;
    }


    public String getDeeplink() {
        return item.deeplink;
    }

    @NonNull
    public ToolbarTipsCmsItem.Extra getExtra() {
        return extra;
    }

    /**
     * Number of times the tip has been displayed so far, or a value pushed past the maximum once
     * the user opened or closed it; it is subtracted from getMaxShowTimes() to find the remaining
     * shows.
     */
    public int getHasShowTimes() {
        return extra.hasShowTimes;
    }

    @NonNull
    public String getUniqueId() {
        return uniqueId;
    }

    @NonNull
    public ToolbarTipsCmsItem getItem() {
        return item;
    }

    public int getMaxShowTimes() {
        return item.max_show_times;
    }

    public String getMessage() {
        return item.message;
    }

    public String getOpenText() {
        return item.open_text;
    }

    public String getStyle() {
        return item.style;
    }

    public String getToolbar() {
        return item.toolbar;
    }

    @Override
    public String toString() {
        return "ToolbarTipsCmsData{" +
                "mId='" + uniqueId + '\'' +
                ", mItem=" + item +
                ", mExtra=" + extra +
                '}';
    }
}
