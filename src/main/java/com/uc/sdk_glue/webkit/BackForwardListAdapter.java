/*
 * Exposes a HistoryList through the SDK's WebBackForwardList API. Each accessor first returns a
 * sentinel (-1 or null) when there is no history object or it holds no entries, reading the entry
 * count under the history's own monitor. Otherwise it delegates to the history and wraps returned
 * entries in HistoryItemAdapter.
 */
package com.uc.sdk_glue.webkit;

import com.uc.webkit.impl.HistoryList;
import com.uc.webview.export.WebBackForwardList;
import com.uc.webview.export.WebHistoryItem;

public final class BackForwardListAdapter extends WebBackForwardList {
    public final HistoryList history;

    public BackForwardListAdapter(HistoryList history) {
        this.history = history;
    }

    @Override
    public int getCurrentIndex() {
        if (this.history == null) {
            return -1;
        }
        int size;
        synchronized (this.history) {
            size = this.history.entries.size();
        }
        // An empty history reports -1 instead of asking HistoryList for its current index, so
        // callers get -1 rather than an index into an empty list.
        if (size <= 0) {
            return -1;
        }
        return this.history.getCurrentIndex();
    }

    @Override
    public WebHistoryItem getCurrentItem() {
        if (this.history == null) {
            return null;
        }
        int size;
        synchronized (this.history) {
            size = this.history.entries.size();
        }
        if (size <= 0) {
            return null;
        }
        return new HistoryItemAdapter(this.history.getCurrentEntry());
    }

    @Override
    public WebHistoryItem getItemAtIndex(int index) {
        if (this.history == null) {
            return null;
        }
        int size;
        synchronized (this.history) {
            size = this.history.entries.size();
        }
        if (size <= 0) {
            return null;
        }
        // The index is passed to getEntry unchanged; any range handling is left to HistoryList.
        return new HistoryItemAdapter(this.history.getEntry(index));
    }

    @Override
    public int getSize() {
        // A missing history reports -1 rather than 0, the same sentinel getCurrentIndex uses, so
        // callers can tell "no history" from "empty history".
        if (this.history == null) {
            return -1;
        }
        synchronized (this.history) {
            return this.history.entries.size();
        }
    }
}
