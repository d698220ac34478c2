package com.alrivik.feature.searchpage.data.searchengine;

/**
 * One search engine: its display name, icon and search URL template ("%s" stands for the query).
 */
public class SearchEngineEntry {
    private String name;
    private String iconUrl;
    private String url;

    public SearchEngineEntry() {
    }

    public SearchEngineEntry(String name, String iconUrl, String url) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
