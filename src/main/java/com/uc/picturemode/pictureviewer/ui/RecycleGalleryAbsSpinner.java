package com.uc.picturemode.pictureviewer.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

import app.picturemode.viewer.PictureList;

/**
 * Spinner-like base of the galleries: holds the SpinnerAdapter, the item count, the views taken
 * off screen for reuse (recycler) and the settings shared by both gallery kinds (alignment of the
 * selected item, selected border, auto-play mode).
 */
public abstract class RecycleGalleryAbsSpinner extends RecycleGalleryAdapterView<SpinnerAdapter> {

    /** Where the selected item sits in the strip. */
    public enum POS {
        LEFT,
        CENTER,
        RIGHT
    }

    /**
     * Told when views go into the recycler: one view (onViewRecycled) or, once all children were
     * put there, the whole recycler (onRecyclerCleared).
     */
    public interface OnRecycleListener {
        void onRecyclerCleared();

        void onViewRecycled(int position, View scrap);
    }

    SpinnerAdapter adapter;

    /** Views taken off screen, kept by adapter position for reuse. */
    final RecycleBin recycler = new RecycleBin();

    OnRecycleListener recycleListener;

    /** Adapter position under the last touch down, INVALID_POSITION when none. */
    int touchPosition = INVALID_POSITION;

    /** Where the selected item is aligned. */
    POS alignPos = POS.CENTER;

    /** How far towards the end the last item may be scrolled. */
    POS maxAlignPos = POS.CENTER;

    /** Whether the selected child shows its selected state (border). */
    boolean showSelectedBorder = true;

    /** Set while the gallery is driven by auto play. */
    boolean autoPlayMode = false;

    final Rect spinnerPadding = new Rect();

    private DataSetObserver dataSetObserver;

    public RecycleGalleryAbsSpinner(Context context) {
        super(context);
    }

    public RecycleGalleryAbsSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleGalleryAbsSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public SpinnerAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * Replaces the adapter; all views are recycled and dropped and the selection starts at the
     * first item.
     */
    public void setAdapter(SpinnerAdapter adapter) {
        if (this.adapter != null && this.dataSetObserver != null) {
            this.adapter.unregisterDataSetObserver(this.dataSetObserver);
        }
        recycleAllViews();
        detachAllViewsFromParent();
        this.recycler.clear();
        this.adapter = adapter;
        this.firstPosition = 0;
        if (adapter != null) {
            this.dataSetObserver = new AdapterDataSetObserver();
            adapter.registerDataSetObserver(this.dataSetObserver);
            this.itemCount = adapter.getCount();
            this.selectedPosition = this.itemCount > 0 ? 0 : INVALID_POSITION;
        } else {
            this.itemCount = 0;
            this.selectedPosition = INVALID_POSITION;
        }
        requestLayout();
        invalidate();
    }

    /** Implemented by the galleries that follow a picture list. */
    public void setPictureInfoList(PictureList list) {
    }

    /**
     * The picture pager above moved by scrollOffset pixels out of pageWidth; mainState is true
     * while the main picture is shown. Galleries that follow the pager override this.
     */
    public void onPagerScroll(int scrollOffset, int pageWidth, boolean mainState) {
    }

    /** Implemented by the galleries that hand their gestures to an event adapter. */
    public void setEventAdapter(PictureRecycleGallery.EventAdapter eventAdapter) {
    }

    /**
     * Selects an adapter position; the strip is laid out again with it in its slot.
     */
    public void setSelectedPosition(int position) {
        if (position < 0 || position >= this.itemCount) {
            return;
        }
        int old = this.selectedPosition;
        this.selectedPosition = position;
        if (getChildCount() > 0) {
            relayoutAtSlot(0);
        } else {
            requestLayout();
        }
        if (old != position) {
            selectionChanged();
        }
    }

    /** Lays the children out again with the selected item in its slot, moved by offset pixels. */
    abstract void relayoutAtSlot(int offset);

    public void setAlignPos(POS pos) {
        if (pos != null) {
            this.alignPos = pos;
            requestLayout();
        }
    }

    public void setMaxAlignPos(POS pos) {
        if (pos != null) {
            this.maxAlignPos = pos;
        }
    }

    public void setAutoPlayMode(boolean autoPlayMode) {
        this.autoPlayMode = autoPlayMode;
    }

    public void setShowSelectedBorder(Boolean show) {
        this.showSelectedBorder = show == null || show.booleanValue();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).setSelected(this.showSelectedBorder && this.firstPosition + i == this.selectedPosition);
        }
        invalidate();
    }

    /**
     * Puts every child into the recycler (they stay attached until the caller detaches them) and
     * tells the recycle listener.
     */
    public void recycleAllViews() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            this.recycler.put(this.firstPosition + i, getChildAt(i));
        }
        if (this.recycleListener != null) {
            this.recycleListener.onRecyclerCleared();
        }
    }

    /** Same as recycleAllViews. */
    public void clearViews() {
        recycleAllViews();
    }

    /**
     * Adapter position of the child under the point, INVALID_POSITION when none.
     */
    public int pointToPosition(int x, int y) {
        Rect frame = new Rect();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(x, y)) {
                    return this.firstPosition + i;
                }
            }
        }
        return INVALID_POSITION;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        this.spinnerPadding.set(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        int preferredHeight = 0;
        int preferredWidth = 0;
        // Without exact sizes the first shown item is measured, like a spinner does.
        if ((widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) && this.adapter != null
                && this.itemCount > 0) {
            int position = this.selectedPosition >= 0 && this.selectedPosition < this.itemCount ? this.selectedPosition : 0;
            View view = this.adapter.getView(position, this.recycler.get(position), this);
            if (view != null) {
                if (view.getLayoutParams() == null) {
                    view.setLayoutParams(generateDefaultLayoutParams());
                }
                measureChild(view, widthMeasureSpec, heightMeasureSpec);
                preferredHeight = view.getMeasuredHeight();
                preferredWidth = view.getMeasuredWidth();
                this.recycler.put(position, view);
            }
        }
        preferredHeight = Math.max(preferredHeight + this.spinnerPadding.top + this.spinnerPadding.bottom, getSuggestedMinimumHeight());
        preferredWidth = Math.max(preferredWidth + this.spinnerPadding.left + this.spinnerPadding.right, getSuggestedMinimumWidth());
        setMeasuredDimension(resolveSize(preferredWidth, widthMeasureSpec), resolveSize(preferredHeight, heightMeasureSpec));
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.adapter != null && this.dataSetObserver != null) {
            this.adapter.unregisterDataSetObserver(this.dataSetObserver);
            this.dataSetObserver = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.adapter != null && this.dataSetObserver == null) {
            this.dataSetObserver = new AdapterDataSetObserver();
            this.adapter.registerDataSetObserver(this.dataSetObserver);
            this.itemCount = this.adapter.getCount();
        }
    }

    class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            RecycleGalleryAbsSpinner spinner = RecycleGalleryAbsSpinner.this;
            spinner.itemCount = spinner.adapter != null ? spinner.adapter.getCount() : 0;
            if (spinner.selectedPosition >= spinner.itemCount) {
                spinner.selectedPosition = spinner.itemCount - 1;
            } else if (spinner.selectedPosition < 0 && spinner.itemCount > 0) {
                spinner.selectedPosition = 0;
            }
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            RecycleGalleryAbsSpinner spinner = RecycleGalleryAbsSpinner.this;
            spinner.itemCount = 0;
            spinner.selectedPosition = INVALID_POSITION;
            requestLayout();
        }
    }

    /**
     * Views off screen by adapter position. get prefers the view that last showed the same
     * position; only a few views are kept.
     */
    class RecycleBin {
        private static final int MAX_SCRAP = 16;
        private final SparseArray<View> scrapViews = new SparseArray<View>();

        public void put(int position, View view) {
            if (view == null) {
                return;
            }
            if (this.scrapViews.size() >= MAX_SCRAP && this.scrapViews.indexOfKey(position) < 0) {
                this.scrapViews.removeAt(0);
            }
            this.scrapViews.put(position, view);
            if (RecycleGalleryAbsSpinner.this.recycleListener != null) {
                RecycleGalleryAbsSpinner.this.recycleListener.onViewRecycled(position, view);
            }
        }

        /** Takes a view out of the recycler, the one of this position if kept, else any. */
        public View get(int position) {
            View view = this.scrapViews.get(position);
            if (view != null) {
                this.scrapViews.delete(position);
                return view;
            }
            if (this.scrapViews.size() > 0) {
                view = this.scrapViews.valueAt(0);
                this.scrapViews.removeAt(0);
            }
            return view;
        }

        public SparseArray<View> getScrapViews() {
            return this.scrapViews;
        }

        /** Tells the listener and drops every kept view. */
        public void clear() {
            if (RecycleGalleryAbsSpinner.this.recycleListener != null) {
                RecycleGalleryAbsSpinner.this.recycleListener.onRecyclerCleared();
            }
            this.scrapViews.clear();
        }
    }
}
