package com.alrivik.ui.widget;

import android.view.View;
import android.widget.AbsListView;

/**
 * Recycler listener that ListViewEx sets on itself: a row moved to the scrap heap drops its pressed state, so a
 * reused row never shows as pressed.
 */
final class ListViewRecyclerListener implements AbsListView.RecyclerListener {
    ListViewRecyclerListener(ListViewEx listView) {
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        if (view != null) {
            view.setPressed(false);
        }
    }
}
