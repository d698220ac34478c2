/*
 * Scroll listener that calls the subclass's onLoadMore when scrolling stops and the last adapter
 * item is fully visible. It casts the layout manager to LinearLayoutManager, so it only suits
 * lists using that manager.
 */
package com.alrivik.feature.video.player.view.subtitle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            // Example: with 10 items, the load fires only when position 9 is completely visible,
            // and a partly cut-off last row does not count. With no items, both sides are -1
            // (RecyclerView.NO_POSITION), so an empty list also triggers a load.
            if (lastVisibleItemPosition == layoutManager.getItemCount() - 1) {
                onLoadMore();
            }
        }
    }

    public abstract void onLoadMore();

}
