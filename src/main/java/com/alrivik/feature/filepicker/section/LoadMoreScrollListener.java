/*
 * Drives paging and preview-page tracking for an LMRecyclerView. onScrolled stores the last
 * visible position and starts a load when the list moves forward onto the last position, provided
 * the view can load more and load-more is enabled. onScrollStateChanged repeats that check when
 * scrolling stops, and also retries when the load state is 4 and the last item is visible. Every
 * path that starts a load sets the state to 1 before calling loadMore. When a snap helper is
 * attached, each idle state also reports the snapped page to the photo preview window.
 */
package com.alrivik.feature.filepicker.section;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.filepicker.camera.image.PhotoPreWindow;

import app.camera.dispatch.PhotoPreScrollListener;

class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    final LMRecyclerView recyclerView;

    LoadMoreScrollListener(LMRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
        super.onScrollStateChanged(rv, newState);
        LMRecyclerView lmRecyclerView = recyclerView;
        boolean needLoadMore = false;
        // Reuses the last visible position cached by onScrolled rather than querying the layout
        // manager again.
        if (newState == RecyclerView.SCROLL_STATE_IDLE
                && LMRecyclerView.isLastPosition(lmRecyclerView, LMRecyclerView.getLastVisiblePosition(lmRecyclerView))
                && lmRecyclerView.isStateCanLoadMore() && LMRecyclerView.isLoadMoreEnabled(lmRecyclerView)) {
            LMRecyclerView.setLoadState(lmRecyclerView, 1);
            lmRecyclerView.loadMore();
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE && LMRecyclerView.getLoadState(lmRecyclerView) == 4) {
            int last = LMRecyclerView.getLastVisiblePosition(lmRecyclerView);
            if (lmRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager l = (LinearLayoutManager) lmRecyclerView.getLayoutManager();
                // For example, with 20 items a last visible position of 19 gives 19 + 1 == 20, so
                // a load is started.
                if (last + 1 == l.getItemCount()) {
                    needLoadMore = true;
                }
            }
            if (needLoadMore) {
                if (LMRecyclerView.isLoadMoreEnabled(lmRecyclerView)) {
                    LMRecyclerView.setLoadState(lmRecyclerView, 1);
                    lmRecyclerView.loadMore();
                }
            }
        }
        if (lmRecyclerView.getLayoutManager() instanceof LinearLayoutManager && LMRecyclerView.getSnapHelper(lmRecyclerView) != null) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) lmRecyclerView.getLayoutManager();
                View snapView = LMRecyclerView.getSnapHelper(lmRecyclerView).findSnapView(layoutManager);
                // With no snap view found, index stays 0 and the preview is told page 0.
                int index = 0;
                if (snapView != null) {
                    index = layoutManager.getPosition(snapView);
                }
                // The page change listener must be a PhotoPreScrollListener, or this cast throws.
                PhotoPreWindow.updateCurrentPosition(((PhotoPreScrollListener) LMRecyclerView.getPageChangeListener(lmRecyclerView)).photoPreWindow, index);
            }
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LMRecyclerView lmRecyclerView = this.recyclerView;
        if (lmRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            boolean loadMore;
            LinearLayoutManager layoutManager = (LinearLayoutManager) lmRecyclerView.getLayoutManager();
            // Cached here so that onScrollStateChanged can read it when scrolling stops.
            LMRecyclerView.setLastVisiblePosition(lmRecyclerView, layoutManager.findLastVisibleItemPosition());

            // Orientation decides which delta counts as forward motion.
            if (layoutManager.canScrollHorizontally()) {
                // Requiring dx > 0 means a swipe back from the end never triggers a load.
                loadMore = LMRecyclerView.isLastPosition(lmRecyclerView, LMRecyclerView.getLastVisiblePosition(lmRecyclerView))
                        && dx > 0
                        && lmRecyclerView.isStateCanLoadMore()
                        && LMRecyclerView.isLoadMoreEnabled(lmRecyclerView);
            } else {
                loadMore = LMRecyclerView.isLastPosition(lmRecyclerView, LMRecyclerView.getLastVisiblePosition(lmRecyclerView)) && dy > 0 && lmRecyclerView.isStateCanLoadMore() && LMRecyclerView.isLoadMoreEnabled(lmRecyclerView);
            }

            if (loadMore) {
                LMRecyclerView.setLoadState(lmRecyclerView, 1);
                lmRecyclerView.loadMore();
            }
        }
    }
}
