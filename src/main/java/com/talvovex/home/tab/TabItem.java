package com.talvovex.home.tab;

import androidx.annotation.Nullable;

import app.stat4.PageRecord;

/**
 * One tab of the AI home: its type (0 idea, 1 create, 2 space, 3 retouch/editor, 4 recommend; also the pager's view
 * type), the bottom-bar name and icons, the title-bar title and an optional guide/banner icon. The page stat record
 * is resolved on first use and kept here.
 */
public class TabItem {
    private final int type;
    private final String name;
    private final String iconNormal;
    private final String iconSelected;
    private final String title;
    @Nullable
    private String guideIcon;
    @Nullable
    private PageRecord pageRecord;

    public TabItem(int type, String name, String iconNormal, String iconSelected, String title, @Nullable String guideIcon) {
        this.type = type;
        this.name = name;
        this.iconNormal = iconNormal;
        this.iconSelected = iconSelected;
        this.title = title;
        this.guideIcon = guideIcon;
    }

    public int getType() {
        return type;
    }

    /** The pager creates one page kind per tab type. */
    public int getViewType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getIconNormal() {
        return iconNormal;
    }

    public String getIconSelected() {
        return iconSelected;
    }

    public String getTitle() {
        return title;
    }

    @Nullable
    public String getGuideIcon() {
        return guideIcon;
    }

    public void setGuideIcon(@Nullable String guideIcon) {
        this.guideIcon = guideIcon;
    }

    /** The tab's guide (banner) icon; empty when it has none. */
    @Nullable
    public String getBanner() {
        return guideIcon;
    }

    @Nullable
    public PageRecord getPageRecord() {
        return pageRecord;
    }

    public void setPageRecord(@Nullable PageRecord pageRecord) {
        this.pageRecord = pageRecord;
    }
}
