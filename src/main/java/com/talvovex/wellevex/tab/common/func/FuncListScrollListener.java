/*
 * Triggers an exposure report on the list widget as soon as a scroll comes to rest; the widget
 * itself decides whether the report is actually posted.
 */
package com.talvovex.wellevex.tab.common.func;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class FuncListScrollListener extends RecyclerView.OnScrollListener {
    final WelleVexFuncListWidget widget;

    FuncListScrollListener(WelleVexFuncListWidget adapter) {
        widget = adapter;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            widget.reportVisibleDelayed(0);
        }
    }
}
