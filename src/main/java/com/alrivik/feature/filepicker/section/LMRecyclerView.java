/*
 * A RecyclerView that keeps a load-more state so a list can fetch further pages as the user
 * scrolls near its end. Each constructor attaches a scroll listener from the same package, which
 * reads and writes this state through the package-level static accessors and calls needLoadMore
 * with a position. The owner drives the state machine: setLoading before fetching, then
 * loadMoreComplete, loadMoreEnd or setLoadError, and resetLoadState to start over. Loading calls
 * the listener, which must also be an AlbumRefreshCallback.
 */
package com.alrivik.feature.filepicker.section;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.filepicker.AlbumRefreshCallback;

public class LMRecyclerView extends RecyclerView {

    /**
     * State codes set by this class: 0 idle (initial, after reset or a finished page), 2 no more
     * pages, 3 loading, 4 load failed.
     */
    private int loadState = 0;
    private int lastPosition = 0;
    private boolean canLoadMore = true;
    /**
     * How many items from the end a position may be before more items are requested.
     */
    private int loadOffsetSize = 15;
    private LoadMoreListener loadMoreListener;
    private LMScrollListener pageChangeListener;
    private PagerSnapHelper snapHelper;

    /**
     * Declares no methods; triggerLoadMore casts the registered object to AlbumRefreshCallback to
     * call it.
     */
    public interface LoadMoreListener {

    }

    public LMRecyclerView(Context context) {
        super(context);
        addOnScrollListener(new LoadMoreScrollListener(this));
    }

    public LMRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new LoadMoreScrollListener(this));
    }

    /**
     * Package-level static accessors let the scroll listener in this package reach the private
     * fields.
     */
    static boolean canLoadMoreOf(LMRecyclerView view) {
        return view.canLoadMore;
    }

    static int lastPositionOf(LMRecyclerView view) {
        return view.lastPosition;
    }

    static int loadStateOf(LMRecyclerView view) {
        return view.loadState;
    }

    static LMScrollListener pageChangeListenerOf(LMRecyclerView view) {
        return view.pageChangeListener;
    }

    static PagerSnapHelper snapHelperOf(LMRecyclerView view) {
        return view.snapHelper;
    }

    static void setLastPosition(LMRecyclerView view, int lastPosition) {
        view.lastPosition = lastPosition;
    }

    static void setLoadState(LMRecyclerView view, int loadState) {
        view.loadState = loadState;
    }

    // True when the given position lies within the load offset of the last item.
    static boolean needLoadMore(LMRecyclerView view, int position) {
        // Only a LinearLayoutManager or a subclass of it, such as GridLayoutManager, is checked;
        // any other layout manager never asks for more. Example with 100 items and an offset of
        // 15: position 85 gives 85 + 1 + 15 = 101 > 100, so true; position 84 gives 100, so false.
        if (view.getLayoutManager() instanceof LinearLayoutManager) {
            RecyclerView.LayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
            if (position + 1 + view.loadOffsetSize > layoutManager.getItemCount()) {
                return true;
            }
        }
        return false;
    }

    public void setLoading() {
        loadState = 3;
    }

    public boolean isCanLoadMore() {
        return canLoadMore;
    }

    public boolean isStateCanLoadMore() {
        // Idle and loading count as states that allow loading; ended and error do not.
        return loadState == 0 || loadState == 3;
    }

    public void setLoadError() {
        loadState = 4;
    }

    public void resetLoadState() {
        setCanLoadMore(true);
        loadState = 0;
    }

    /**
     * A listener that is not also an AlbumRefreshCallback makes this cast throw a
     * ClassCastException.
     */
    public void triggerLoadMore() {
        if (null != loadMoreListener) {
            ((AlbumRefreshCallback) loadMoreListener).onRefresh();
        }
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setLoadOffsetSize(int loadOffsetSize) {
        this.loadOffsetSize = loadOffsetSize;
    }

    public interface LMScrollListener {
    }

    public void setPageChangeListener(LMScrollListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setSnapHelper(PagerSnapHelper pagerSnapHelper) {
        snapHelper = pagerSnapHelper;
    }
    /**
     * The static methods from here down are alternate names that delegate to the accessors above.
     */
    static boolean isLastPosition(LMRecyclerView view, int position) {
        return needLoadMore(view, position);
    }

    static int getLastVisiblePosition(LMRecyclerView view) {
        return lastPositionOf(view);
    }

    static void setLastVisiblePosition(LMRecyclerView view, int lastPosition) {
        setLastPosition(view, lastPosition);
    }

    static int getLoadState(LMRecyclerView view) {
        return loadStateOf(view);
    }

    static boolean isLoadMoreEnabled(LMRecyclerView view) {
        return canLoadMoreOf(view);
    }

    static LMScrollListener getPageChangeListener(LMRecyclerView view) {
        return pageChangeListenerOf(view);
    }

    static PagerSnapHelper getSnapHelper(LMRecyclerView view) {
        return snapHelperOf(view);
    }

    public void loadMore() {
        triggerLoadMore();
    }

    /** A page arrived and more may follow: back to the idle state so the next scroll loads again. */
    public void loadMoreComplete() {
        loadState = 0;
    }

    /** The last page arrived: nothing more is loaded. */
    public void loadMoreEnd() {
        loadState = 2;
    }
}
