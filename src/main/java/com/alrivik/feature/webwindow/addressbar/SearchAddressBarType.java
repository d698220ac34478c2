package com.alrivik.feature.webwindow.addressbar;

/**
 * Style of the search page's address bar, stored as "setting_search_toolbar_style". The stored
 * numbers follow the CMS switch, where "1" means the bar without the toolbox.
 */
public enum SearchAddressBarType {
    SEARCH_PAGE_WITH_TOOLBOX_STYLE(0),
    SEARCH_PAGE_NO_TOOLBOX_STYLE(1);

    private final int type;

    SearchAddressBarType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
