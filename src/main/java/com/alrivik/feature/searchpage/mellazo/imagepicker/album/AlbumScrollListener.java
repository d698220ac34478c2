/*
 * Drives load-more paging for an ASMediaAlbumRecyclerView by watching its scrolling. onScrolled
 * records the last visible position in the recycler. It then asks for more when the list moves
 * toward its end past the shouldLoadMore threshold. onScrollStateChanged repeats that check when
 * scrolling settles. It also retries when the load state is 4 and the very last item is visible.
 * Each trigger sets load state 1 and then calls notifyLoadMore.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker.album;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class AlbumScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Every check reads this field, never the RecyclerView argument of the callbacks.
     */
    final ASMediaAlbumRecyclerView recyclerView;

    AlbumScrollListener(ASMediaAlbumRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // 停止滚动时检查是否需要加载更多
        if (newState == RecyclerView.SCROLL_STATE_IDLE
                && ASMediaAlbumRecyclerView.shouldLoadMore(this.recyclerView, ASMediaAlbumRecyclerView.getLastPosition(this.recyclerView))
                && this.recyclerView.isStateCanLoadMore()
                && ASMediaAlbumRecyclerView.getCanLoadMore(this.recyclerView)) {
            // The state is set to 1 before notifyLoadMore, the same order used by the other two
            // trigger paths.
            ASMediaAlbumRecyclerView.setLoadState(this.recyclerView, 1);
            this.recyclerView.notifyLoadMore();
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE
                && ASMediaAlbumRecyclerView.getLoadState(this.recyclerView) == 4) {
            // This path skips shouldLoadMore and isStateCanLoadMore and needs the real last item
            // on screen instead. For example, last visible index 49 with 50 items gives 49 + 1 ==
            // 50, which is at the bottom.
            int lastPosition = ASMediaAlbumRecyclerView.getLastPosition(this.recyclerView);
            boolean atBottom =
                    (this.recyclerView.getLayoutManager() instanceof LinearLayoutManager) && (lastPosition + 1) == ((LinearLayoutManager) this.recyclerView.getLayoutManager()).getItemCount();
            if (atBottom && ASMediaAlbumRecyclerView.getCanLoadMore(this.recyclerView)) {
                ASMediaAlbumRecyclerView.setLoadState(this.recyclerView, 1);
                this.recyclerView.notifyLoadMore();
            }
        }
        // Snap lookup happens only for linear layouts that have a snap helper, and only once
        // scrolling is idle.
        if (!(this.recyclerView.getLayoutManager() instanceof LinearLayoutManager)
                || ASMediaAlbumRecyclerView.getSnapHelper(this.recyclerView) == null
                || newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        View snapView = ASMediaAlbumRecyclerView.getSnapHelper(this.recyclerView).findSnapView(layoutManager);
        if (snapView != null) {
            layoutManager.getPosition(snapView);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!(this.recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        // The last position is refreshed on every scroll so the idle-state check reads a current
        // value.
        ASMediaAlbumRecyclerView.setLastPosition(this.recyclerView, layoutManager.findLastVisibleItemPosition());
        // Horizontal layouts test dx and vertical ones test dy. Only positive deltas, toward the
        // end of the list, can trigger a load, so scrolling back never does.
        boolean shouldLoad = layoutManager.canScrollHorizontally()
                ? ASMediaAlbumRecyclerView.shouldLoadMore(this.recyclerView, ASMediaAlbumRecyclerView.getLastPosition(this.recyclerView)) && dx > 0 && this.recyclerView.isStateCanLoadMore() && ASMediaAlbumRecyclerView.getCanLoadMore(
                this.recyclerView)
                : ASMediaAlbumRecyclerView.shouldLoadMore(this.recyclerView, ASMediaAlbumRecyclerView.getLastPosition(this.recyclerView)) && dy > 0 && this.recyclerView.isStateCanLoadMore() && ASMediaAlbumRecyclerView.getCanLoadMore(
                this.recyclerView);
        if (shouldLoad) {
            ASMediaAlbumRecyclerView.setLoadState(this.recyclerView, 1);
            this.recyclerView.notifyLoadMore();
        }
    }
}
