package com.alrivik.feature.downloadpage.normaldownload.model;

/**
 * One file filter of the download list: its label, the kind of file it keeps, and whether it is
 * the selected filter.
 */
public class FileFilterItem {
    private final String title;
    private final FileFilterType filterType;
    private boolean selected;

    public FileFilterItem(String title, FileFilterType filterType) {
        this.title = title;
        this.filterType = filterType;
    }

    public String getTitle() {
        return title;
    }

    public FileFilterType getFilterType() {
        return filterType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
