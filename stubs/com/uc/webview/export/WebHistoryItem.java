// Stand-in for the embedded web engine SDK (not served by any registry): one entry of the back/forward list.
package com.uc.webview.export;

import android.graphics.Bitmap;

public class WebHistoryItem {
    private final android.webkit.WebHistoryItem mCore;

    public WebHistoryItem() {
        this(null);
    }

    WebHistoryItem(android.webkit.WebHistoryItem core) {
        mCore = core;
    }

    public String getUrl() { return mCore != null ? mCore.getUrl() : null; }
    public String getOriginalUrl() { return mCore != null ? mCore.getOriginalUrl() : null; }
    public String getTitle() { return mCore != null ? mCore.getTitle() : null; }
    public Bitmap getFavicon() { return mCore != null ? mCore.getFavicon() : null; }
}
