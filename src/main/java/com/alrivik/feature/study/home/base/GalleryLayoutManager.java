package com.alrivik.feature.study.home.base;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Layout manager of the camera tab strips (CenterScrollRecyclerView): a linear row whose items snap to the centre.
 * The first and the last item get start / end room so that they too can reach the centre. When a scroll settles, the
 * item in the centre becomes the selected one and the centre listener is told its position (see CenterItemRunnable).
 */
public class GalleryLayoutManager extends LinearLayoutManager {

    private final SnapHelper snapHelper = new LinearSnapHelper();
    private final SnapScrollListener snapScrollListener = new SnapScrollListener();
    private CenterScrollRecyclerView.OnCenterChangeListener centerChangeListener;
    private int curSelectedPosition = RecyclerView.NO_POSITION;
    private RecyclerView recyclerView;

    /**
     * @param orientation {@link #HORIZONTAL} (0) or {@link #VERTICAL} (1)
     */
    public GalleryLayoutManager(int orientation) {
        super(null, orientation, false);
    }

    /**
     * Hooks the snapping and the centre room into the given view; a second call for the same view does nothing.
     */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView == recyclerView) {
            return;
        }
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(snapScrollListener);
        }
        this.recyclerView = recyclerView;
        if (recyclerView == null) {
            return;
        }
        recyclerView.addItemDecoration(new CenterEdgeDecoration());
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(snapScrollListener);
    }

    public void setOnCenterChangeListener(CenterScrollRecyclerView.OnCenterChangeListener listener) {
        this.centerChangeListener = listener;
    }

    public SnapHelper getSnapHelper() {
        return snapHelper;
    }

    /** The position last settled in the centre, or NO_POSITION before any. */
    public int getCurSelectedPosition() {
        return curSelectedPosition;
    }

    /**
     * The position of the item now in the centre (the snap view); falls back to the selected position when no item is
     * laid out.
     */
    public int getFirstVisibleItemPosition() {
        View centerView = snapHelper.findSnapView(this);
        return centerView != null ? getPosition(centerView) : curSelectedPosition;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPositionWithOffset(position, 0);
        curSelectedPosition = position;
        if (recyclerView != null) {
            // After the jump the item is at the start; a snap pass brings it to the centre.
            recyclerView.post(this::snapToCenter);
        }
    }

    /** Scrolls smoothly until the item at position sits in the centre (where the snap helper finds it). */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    private void snapToCenter() {
        if (recyclerView == null) {
            return;
        }
        View view = findViewByPosition(curSelectedPosition);
        if (view == null) {
            return;
        }
        int[] distance = snapHelper.calculateDistanceToFinalSnap(this, view);
        if (distance != null && (distance[0] != 0 || distance[1] != 0)) {
            recyclerView.scrollBy(distance[0], distance[1]);
        }
    }

    public static void updateSelectedPosition(GalleryLayoutManager manager, int position) {
        manager.curSelectedPosition = position;
    }

    public static CenterScrollRecyclerView.OnCenterChangeListener centerChangeListenerOf(GalleryLayoutManager manager) {
        return manager.centerChangeListener;
    }

    public static int selectedPositionOf(GalleryLayoutManager manager) {
        return manager.curSelectedPosition;
    }

    /**
     * Gives the first item start room and the last item end room of half the free width, so each can sit in the
     * centre.
     */
    private class CenterEdgeDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int count = state.getItemCount();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            boolean horizontal = getOrientation() == HORIZONTAL;
            if (view.getLayoutParams() != null && view.getMeasuredWidth() == 0) {
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            }
            int parentSize = horizontal ? parent.getWidth() : parent.getHeight();
            int itemSize = horizontal ? view.getMeasuredWidth() : view.getMeasuredHeight();
            int edge = Math.max(0, (parentSize - itemSize) / 2);
            if (position == 0) {
                if (horizontal) {
                    outRect.left = edge;
                } else {
                    outRect.top = edge;
                }
            }
            if (position == count - 1) {
                if (horizontal) {
                    outRect.right = edge;
                } else {
                    outRect.bottom = edge;
                }
            }
        }
    }

    /**
     * When a scroll comes to rest, the snapped item becomes the selected one (posted as a CenterItemRunnable).
     */
    public class SnapScrollListener extends RecyclerView.OnScrollListener {

        public GalleryLayoutManager getGalleryLayoutManager() {
            return GalleryLayoutManager.this;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                View snapView = snapHelper.findSnapView(layoutManager);
                if (snapView != null && layoutManager.getPosition(snapView) == curSelectedPosition) {
                    return;
                }
                recyclerView.post(new CenterItemRunnable(this, snapView, layoutManager));
            }
        }
    }
}
