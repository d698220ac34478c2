package com.alrivik.feature.navigation.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * The grid the launcher widgets sit in: a fixed column count in portrait (and its own count in
 * landscape), cells laid out by the adapter.
 */
public class LauncherGridView extends GridView {
    private int portraitColumnNum = 5;
    private int landscapeColumnNum = 8;

    public LauncherGridView(Context context) {
        super(context);
        init();
    }

    public LauncherGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setStretchMode(STRETCH_COLUMN_WIDTH);
        setSelector(android.R.color.transparent);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        applyColumns();
    }

    public void setPortraitColumnNum(int count) {
        portraitColumnNum = count;
        applyColumns();
    }

    public void setVerticalSpacings(int spacing) {
        setVerticalSpacing(spacing);
    }

    private void applyColumns() {
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        setNumColumns(landscape ? landscapeColumnNum : portraitColumnNum);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyColumns();
    }

    /** The cell right after the last child: next column, or the first column of the next row. */
    public Rect getRectAfterLastChild() {
        int count = getChildCount();
        if (count == 0) {
            return new Rect(getPaddingLeft(), getPaddingTop(), getPaddingLeft(), getPaddingTop());
        }
        View last = getChildAt(count - 1);
        int columns = Math.max(1, getNumColumns());
        int width = last.getWidth();
        int height = last.getHeight();
        if (count % columns == 0) {
            View first = getChildAt(count - columns);
            int top = last.getBottom() + getVerticalSpacing();
            return new Rect(first.getLeft(), top, first.getLeft() + width, top + height);
        }
        int left = last.getRight() + getHorizontalSpacing();
        return new Rect(left, last.getTop(), left + width, last.getBottom());
    }

    /** Puts every cell back where the layout holds it after a drag moved them. */
    public void clearDragState() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.animate().cancel();
            child.setTranslationX(0f);
            child.setTranslationY(0f);
            child.setScaleX(1f);
            child.setScaleY(1f);
        }
    }

    public void refreshLayout() {
        if (getAdapter() instanceof LauncherGridAdapter) {
            ((LauncherGridAdapter) getAdapter()).notifyDataSetChanged();
        }
        requestLayout();
    }
}
