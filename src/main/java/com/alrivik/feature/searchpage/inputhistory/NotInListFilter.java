/*
 * Accepts a history item only when the given raw list does not contain it, comparing with equals.
 */
package com.alrivik.feature.searchpage.inputhistory;

import app.history.HistoryItem;
import history.InputHistoryManager1.HistoryFilter;

import java.util.ArrayList;

public final class NotInListFilter implements HistoryFilter {
    public final ArrayList list;

    public NotInListFilter(ArrayList arrayList) {
        this.list = arrayList;
    }

    @Override
    public final boolean matches(HistoryItem item) {
        return !list.contains(item);
    }
}
