package com.alrivik.feature.study.edit.pdfexport.formchange;

import androidx.annotation.DrawableRes;

/**
 * One cell of the PDF tools grid: the tool id sent on click, its icon and its title.
 */
public class ToolItem {

    private final String id;
    @DrawableRes
    private final int iconRes;
    private final String title;

    public ToolItem(String id, @DrawableRes int iconRes, String title) {
        this.id = id;
        this.iconRes = iconRes;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    @DrawableRes
    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }
}
