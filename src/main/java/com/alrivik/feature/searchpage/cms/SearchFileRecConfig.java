/*
 * Binds the image-search guide CMS key to a cache base class. It wraps each caller's callback so
 * that callback fires at most once. When data is applied, it copies the item list into a static
 * list.
 */
package com.alrivik.feature.searchpage.cms;

import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class SearchFileRecConfig extends AbstractPelreToCache<SearchFileRecCmsData> {
    @NotNull
    public static final SearchFileRecConfig INSTANCE = new SearchFileRecConfig();

    @NotNull
    private static final List<SearchFileRecCmsData.SearchFileRecItem> cachedItems = new ArrayList<>();

    private SearchFileRecConfig() {
        super(SearchFileRecCmsData.class, "cms_search_page_img_search_guide_config");
    }

    /**
     * Hands the data to callback once: at once when it is loaded already, otherwise when it first
     * arrives. Starts loading if nothing started it yet.
     */
    public static void loadData(final ValueCallback<SearchFileRecCmsData> callback) {
        if (callback == null) {
            return;
        }
        INSTANCE.start();
        INSTANCE.addCallback(new ValueCallback<SearchFileRecCmsData>() {
            // Each wrapper has its own flag, so a caller's callback receives at most one value
            // even if the cache delivers again.
            private boolean delivered;

            @Override
            public void onReceiveValue(SearchFileRecCmsData value) {
                if (delivered) {
                    return;
                }
                delivered = true;
                callback.onReceiveValue(value);
            }
        });
    }

    @Override
    protected void onDataApplied() {
        List<SearchFileRecCmsData.SearchFileRecItem> items = data.getItems();
        // A null or empty item list leaves the previously cached items in place rather than
        // clearing them.
        if (items == null || items.isEmpty()) return;
        cachedItems.clear();
        cachedItems.addAll(items);
    }
}
