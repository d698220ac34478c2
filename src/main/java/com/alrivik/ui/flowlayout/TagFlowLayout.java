/*
 * Fills the flow layout from a FlowLayoutAdapter, wrapping each adapter view in a TagView
 * container so the container carries layout params and forwards tags. setAdapter registers this
 * layout as the data-change listener and rebuilds all children, as refresh does. An ACTION_UP seen
 * in onInterceptTouchEvent is copied and kept, and performClick later hit-tests that stored point
 * against the visible containers.
 */
package com.alrivik.ui.flowlayout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class TagFlowLayout extends FlowLayout implements FlowLayoutAdapter.OnDataChangedListener {
    private MotionEvent lastTouchEvent;
    private FlowLayoutAdapter adapter;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, int collapseWidth) {
        super(context, collapseWidth);
    }

    /**
     * Asks the adapter for each position, passing the inner view at that index when a child
     * exists. A returned view that already has a parent adds nothing for that position; both
     * callers remove all children first.
     */
    private void populateTags() {
        final FlowLayoutAdapter adapter = this.adapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = null;
            if (i < getChildCount())
                tagView = ((TagView) getChildAt(i)).getTagView();
            final View view = adapter.getView(this, i, adapter.getItem(i), tagView);
            if (null != view.getParent())
                continue;

            TagView tagViewContainer = new TagView(getContext());
            // Lets the inner view show the container's pressed and selected states.
            view.setDuplicateParentStateEnabled(true);
            if (view.getLayoutParams() != null) {
                // The adapter view's own layout params move to the container, since FlowLayout
                // measures and places the container; the inner view is reset to wrap content.
                tagViewContainer.setLayoutParams(view.getLayoutParams());
                view.setLayoutParams(new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            } else {
                tagViewContainer.setLayoutParams(new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            }
            tagViewContainer.addView(view);
            addView(tagViewContainer);

        }
        invalidate();
    }

    public void refresh() {
        removeAllViews();
        populateTags();
    }

    public FlowLayoutAdapter getAdapter() {
        return adapter;
    }

    public int getLineCount() {
        return getLineHeights().size();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A copy is kept because the original event object is not ours to hold after dispatch; the
        // previous copy is recycled first.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (lastTouchEvent != null)
                lastTouchEvent.recycle();
            lastTouchEvent = MotionEvent.obtain(event);
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A container whose inner view is GONE is hidden too, so FlowLayout skips it. This runs
        // one way only: the container is not shown again here when the inner view becomes visible.
        int cCount = this.getChildCount();

        for (int i = 0; i < cCount; i++) {
            TagView tagViewContainer = (TagView) this.getChildAt(i);
            if (tagViewContainer.getVisibility() != View.GONE) {
                if (tagViewContainer.getTagView().getVisibility() == View.GONE) {
                    tagViewContainer.setVisibility(View.GONE);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean performClick() {
        final MotionEvent event = lastTouchEvent;
        if (event == null) {
            return super.performClick();
        } else {
            final int x = (int) event.getX();
            final int y = (int) lastTouchEvent.getY();
            lastTouchEvent = null;
            event.recycle();
            TagView child = null;
            final int childCount = this.getChildCount();

            for (int i = 0; i < childCount; i++) {
                TagView curChild = (TagView) getChildAt(i);
                if (curChild.getVisibility() == GONE)
                    continue;
                Rect rect = new Rect();
                curChild.getHitRect(rect);
                if (rect.contains(x, y)) {
                    child = curChild;
                    break;
                }
            }
            if (child != null) {
                final int position = indexOfChild(child);

            }
            return true;
        }
    }

    /**
     * 设置Adapter
     *
     * @param adapter
     */
    public void setAdapter(FlowLayoutAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(this);
        removeAllViews();
        populateTags();
    }

    /**
     * 设置Item的点击事件
     *
     * @param listener
     */
    public void setOnTagClickListener(OnTagClickListener listener) {
        // A null listener leaves clickability unchanged.
        if (listener != null)
            setClickable(true);
    }

    public interface OnTagClickListener {

    }
}
