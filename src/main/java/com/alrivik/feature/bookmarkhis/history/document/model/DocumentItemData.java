package com.alrivik.feature.bookmarkhis.history.document.model;

/**
 * One visited document of the document history: its type, name, address and visit time, and
 * whether its row is selected in edit mode (not stored).
 */
public class DocumentItemData {
    private String type;
    private String name;
    private String url;
    private long visitedTime;
    private boolean selected;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVisitedTime(long visitedTime) {
        this.visitedTime = visitedTime;
    }

    /** The time of the last visit in ms, as set by setVisitedTime. */
    public long getLastVisitedTime() {
        return visitedTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
