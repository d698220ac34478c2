package com.uc.picturemode.pictureviewer.ui.pla;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A waterfall list: header views across the full width, then each row placed under the shortest
 * of the columns (two by default).
 */
public class MultiColumnListView extends PLA_ListView {

    private int columnCount = 2;

    public MultiColumnListView(Context context) {
        super(context);
    }

    public void setColumnCount(int count) {
        columnCount = Math.max(1, count);
        requestLayout();
    }

    public int getColumnCount() {
        return columnCount;
    }

    @Override
    protected void layoutChildren(int width) {
        if (dataChanged) {
            refreshItemViews();
        }
        int left = getPaddingLeft();
        int inner = Math.max(0, width - left - getPaddingRight());
        int columnWidth = inner / columnCount;
        int[] bottoms = new int[columnCount];
        for (int c = 0; c < columnCount; c++) {
            bottoms[c] = getPaddingTop();
        }
        for (int i = 0; i < itemViews.size(); i++) {
            View child = itemViews.get(i);
            if (child == null || child.getVisibility() == View.GONE) {
                continue;
            }
            boolean full = isFixedPosition(i);
            int available = full ? inner : columnWidth;
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int widthSpec = lp != null && lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(Math.min(lp.width, available), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY);
            int heightSpec = lp != null && lp.height >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, heightSpec);
            int childTop;
            int childLeft;
            if (full) {
                childTop = max(bottoms);
                childLeft = left;
                int bottom = childTop + child.getMeasuredHeight();
                for (int c = 0; c < columnCount; c++) {
                    bottoms[c] = bottom;
                }
            } else {
                int column = shortest(bottoms);
                childTop = bottoms[column];
                childLeft = left + column * columnWidth;
                bottoms[column] = childTop + child.getMeasuredHeight();
            }
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
        contentHeight = max(bottoms) + getPaddingBottom();
    }

    private static int shortest(int[] bottoms) {
        int index = 0;
        for (int c = 1; c < bottoms.length; c++) {
            if (bottoms[c] < bottoms[index]) {
                index = c;
            }
        }
        return index;
    }

    private static int max(int[] bottoms) {
        int m = 0;
        for (int b : bottoms) {
            m = Math.max(m, b);
        }
        return m;
    }
}
