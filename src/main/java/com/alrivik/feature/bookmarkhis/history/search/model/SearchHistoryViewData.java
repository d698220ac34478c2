/*
 * Holds one history entry with the group and child positions it occupies in a grouped list, as
 * plain mutable fields and accessors that do no index checks.
 */
package com.alrivik.feature.bookmarkhis.history.search.model;

import androidx.annotation.Keep;

import app.history.HistoryItem;

@Keep
public class SearchHistoryViewData {
    /**
     * Starts null, so getData returns null until setData is called.
     */
    private HistoryItem mData = null;
    private int mGroupIndex;
    private int mChildIndex;

    public int getChildIndex() {
        return mChildIndex;
    }

    public HistoryItem getData() {
        return mData;
    }

    public int getGroupIndex() {
        return mGroupIndex;
    }

    public void setChildIndex(int childIndex) {
        mChildIndex = childIndex;
    }

    public void setData(HistoryItem data) {
        mData = data;
    }

    public void setGroupIndex(int groupIndex) {
        mGroupIndex = groupIndex;
    }
}
