package com.alrivik.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A row split into equal slots (as many as the max item count); each item view sits centred in the
 * slot its index names, so a row of four with items at 0 and 3 leaves the middle slots empty.
 */
public class HorizontalAverageLayout extends ViewGroup {

    /** One placed item: its view and its slot. */
    public static class LayoutItem {
        public final View view;
        public final int index;

        public LayoutItem(View view, int index) {
            this.view = view;
            this.index = index;
        }
    }

    private final List<LayoutItem> items = new ArrayList<>();

    private int maxItemCount = 1;

    public HorizontalAverageLayout(Context context) {
        super(context);
    }

    public void setMaxItemCount(int count) {
        maxItemCount = Math.max(1, count);
        requestLayout();
    }

    public int getMaxItemCount() {
        return maxItemCount;
    }

    /** Puts the view in the slot; a view already in the row moves there. */
    public void addItem(View view, int index) {
        if (view == null) {
            return;
        }
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).view == view) {
                items.remove(i);
            }
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        int pos = 0;
        while (pos < items.size() && items.get(pos).index <= index) {
            pos++;
        }
        items.add(pos, new LayoutItem(view, index));
        addView(view);
    }

    public void addItemView(View view, int index) {
        addItem(view, index);
    }

    /** The placed items in slot order. */
    public List<LayoutItem> getItems() {
        return new ArrayList<>(items);
    }

    public void clearItems() {
        items.clear();
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int slot = Math.max(0, (width - getPaddingLeft() - getPaddingRight()) / maxItemCount);
        int maxChildHeight = 0;
        for (LayoutItem item : items) {
            if (item.view.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = item.view.getLayoutParams();
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
                    lp != null ? lp.height : LayoutParams.WRAP_CONTENT);
            item.view.measure(MeasureSpec.makeMeasureSpec(slot, MeasureSpec.AT_MOST), childHeightSpec);
            maxChildHeight = Math.max(maxChildHeight, item.view.getMeasuredHeight());
        }
        int height = resolveSize(maxChildHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int slot = Math.max(0, (r - l - getPaddingLeft() - getPaddingRight()) / maxItemCount);
        int innerHeight = b - t - getPaddingTop() - getPaddingBottom();
        for (LayoutItem item : items) {
            View v = item.view;
            if (v.getVisibility() == GONE) {
                continue;
            }
            int index = Math.min(Math.max(item.index, 0), maxItemCount - 1);
            int left = getPaddingLeft() + index * slot + (slot - v.getMeasuredWidth()) / 2;
            int top = getPaddingTop() + (innerHeight - v.getMeasuredHeight()) / 2;
            v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
        }
    }
}
