package com.alrivik.feature.searchpage.cms;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Cache for the "cms_search_page_img_search_guide_config" items. Loading and data are handled by
 * the base class.
 */
public final class SearchFileRecConfig extends AbstractPelreToCache<SearchFileRecCmsData> {
    @NotNull
    public static final SearchFileRecConfig INSTANCE = new SearchFileRecConfig();

    @NotNull
    private static final List<SearchFileRecCmsData.SearchFileRecItem> cachedItems = new ArrayList<>();

    private SearchFileRecConfig() {
        super(SearchFileRecCmsData.class, "cms_search_page_img_search_guide_config");
    }

    @Override
    protected void onDataApplied() {
        List<SearchFileRecCmsData.SearchFileRecItem> items = data.getItems();
        if (items == null || items.isEmpty()) return;
        cachedItems.clear();
        cachedItems.addAll(items);
    }
}
