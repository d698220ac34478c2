package com.alrivik.feature.bookmarkhis.history.search;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Lays out the file strip of a search history row in a line that never scrolls sideways, so a
 * swipe on it does not fight the list and a tap goes to the row (ClickOnUpTouchListener).
 */
final class NoHorizontalScrollLayoutManager extends LinearLayoutManager {

    NoHorizontalScrollLayoutManager(SearchListItemView itemView, Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
