/*
 * Accepts a history item only when the given list does not contain it, comparing with the items'
 * equals.
 */
package com.alrivik.feature.searchpage.inputhistory;

import app.history.HistoryItem;
import history.InputHistoryManager1.HistoryFilter;

import java.util.ArrayList;

public final class ListExclusionFilter implements HistoryFilter {
    public final ArrayList<HistoryItem> list;

    public ListExclusionFilter(ArrayList<HistoryItem> listItems) {
        this.list = listItems;    // 存储参数引用
    }

    @Override
    public final boolean matches(HistoryItem item) {
        return !list.contains(item);
    }
}
