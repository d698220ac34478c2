/*
 * Immutable holder for one navigation entry's URL, original URL, title and favicon. It is built
 * either from a NavigationEntry or directly from those four values.
 */
package com.uc.webkit.impl;

import android.graphics.Bitmap;

import org.chromium.content_public.browser.NavigationEntry;
import org.chromium.url.GURL;

public final class NavigationEntryAdapter implements Cloneable {
    public final GURL url;
    public final GURL originalUrl;
    public final String title;
    public final Bitmap favicon;

    public NavigationEntryAdapter(NavigationEntry entry) {
        // The values are read once through the entry's d, b, c and a accessors, so the adapter
        // holds whatever those returned at construction.
        this.url = entry.d();
        this.originalUrl = entry.b();
        this.title = entry.c();
        this.favicon = entry.a();
    }

    public NavigationEntryAdapter(GURL url, GURL originalUrl, String title, Bitmap favicon) {
        this.url = url;
        this.originalUrl = originalUrl;
        this.title = title;
        this.favicon = favicon;
    }

    /**
     * The copy shares the same GURL, String and Bitmap references; only the adapter object is new.
     */
    public final synchronized NavigationEntryAdapter clone() {
        return new NavigationEntryAdapter(this.url, this.originalUrl, this.title, this.favicon);
    }
}
