/*
 * Extends RecyclerView with load-more paging state: a listener to notify, a numeric load state, a
 * last position, a can-load flag, a trigger offset and a snap helper. Each constructor installs an
 * AlbumScrollListener bound to this view. Package-level static accessors expose the private paging
 * fields. notifyLoadMore relays to the registered LoadMoreListener, and shouldLoadMore tells
 * whether a position lies within loadOffset items of the end.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker.album;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ASMediaAlbumRecyclerView extends RecyclerView {
    private LoadMoreListener loadMoreListener;

    /**
     * markLoadFinished sets this to 3 and markLoadFailed sets it to 4. isStateCanLoadMore accepts
     * only 0 or 3, so after a failure it stays false until the state is set back.
     */
    private int loadState = 0;

    private int lastPosition = 0;

    private boolean canLoadMore = true;

    /**
     * How many items before the end count as close enough to trigger loading; the default is 15.
     */
    private int loadOffset = 15;

    private PagerSnapHelper snapHelper;

    public ASMediaAlbumRecyclerView(Context context) {
        super(context);
        addOnScrollListener(new AlbumScrollListener(this));
    }

    public ASMediaAlbumRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        addOnScrollListener(new AlbumScrollListener(this));
    }

    public void markLoadFinished() {
        loadState = 3;
    }

    public void markLoadFailed() {
        loadState = 4;
    }

    public boolean isCanLoadMore() {
        return canLoadMore;
    }

    public boolean isStateCanLoadMore() {
        return loadState == 0 || loadState == 3;
    }

    public void notifyLoadMore() {
        // Does nothing when no listener has been registered.
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    public void setCanLoadMore(boolean z) {
        this.canLoadMore = z;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setLoadOffsetSize(int i) {
        this.loadOffset = i;
    }

    public void setPageChangeListener(PageChangeListener pageChangeListener) {
    }

    public void setSnapHelper(PagerSnapHelper pagerSnapHelper) {
        snapHelper = pagerSnapHelper;
    }

    static boolean getCanLoadMore(ASMediaAlbumRecyclerView aSMediaAlbumRecyclerView) {
        return aSMediaAlbumRecyclerView.canLoadMore;
    }

    static int getLastPosition(ASMediaAlbumRecyclerView aSMediaAlbumRecyclerView) {
        return aSMediaAlbumRecyclerView.lastPosition;
    }

    static int getLoadState(ASMediaAlbumRecyclerView aSMediaAlbumRecyclerView) {
        return aSMediaAlbumRecyclerView.loadState;
    }

    static PagerSnapHelper getSnapHelper(ASMediaAlbumRecyclerView aSMediaAlbumRecyclerView) {
        return aSMediaAlbumRecyclerView.snapHelper;
    }

    static void setLastPosition(ASMediaAlbumRecyclerView aSMediaAlbumRecyclerView, int i) {
        aSMediaAlbumRecyclerView.lastPosition = i;
    }

    static void setLoadState(ASMediaAlbumRecyclerView aSMediaAlbumRecyclerView, int i) {
        aSMediaAlbumRecyclerView.loadState = i;
    }

    // True when the given position is within loadOffset items of the end
    static boolean shouldLoadMore(ASMediaAlbumRecyclerView aSMediaAlbumRecyclerView, int i) {
        // Only LinearLayoutManager and its subclasses, such as GridLayoutManager, are handled; any
        // other layout manager never triggers loading.
        if (!(aSMediaAlbumRecyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return false;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) aSMediaAlbumRecyclerView.getLayoutManager();
        // With 100 items and the default offset of 15, position 85 gives 101 > 100 and triggers,
        // while position 84 gives exactly 100 and does not.
        return i + 1 + aSMediaAlbumRecyclerView.loadOffset > linearLayoutManager.getItemCount();
    }

    public interface PageChangeListener {
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
