// Stand-in for the embedded web engine SDK (not served by any registry): the back/forward list, read from the
// platform's android.webkit.WebBackForwardList.
package com.uc.webview.export;

public class WebBackForwardList {
    private final android.webkit.WebBackForwardList mCore;

    public WebBackForwardList() {
        this(null);
    }

    WebBackForwardList(android.webkit.WebBackForwardList core) {
        mCore = core;
    }

    public int getCurrentIndex() { return mCore != null ? mCore.getCurrentIndex() : -1; }
    public int getSize() { return mCore != null ? mCore.getSize() : 0; }

    public WebHistoryItem getCurrentItem() {
        return mCore == null || mCore.getCurrentItem() == null ? null : new WebHistoryItem(mCore.getCurrentItem());
    }

    public WebHistoryItem getItemAtIndex(int index) {
        return mCore == null || mCore.getItemAtIndex(index) == null ? null : new WebHistoryItem(mCore.getItemAtIndex(index));
    }
}
