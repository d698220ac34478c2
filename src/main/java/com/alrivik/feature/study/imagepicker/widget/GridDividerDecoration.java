/*
 * Spaces and paints dividers between the cells of a RecyclerView grid, and leaves no right gap on
 * a cell in the last column. getItemOffsets reserves a right and bottom gap of the divider size
 * for each cell, and onDraw fills those gaps with the paint, so both must agree on which cells end
 * a column or row. Cells with view type 17 (isHeader) or 34 (isLoader) get neither a gap nor
 * paint. Each header seen by either pass records the position after it in headerPositions, and
 * isLastColumn counts grid columns from the nearest such position.
 */
package com.alrivik.feature.study.imagepicker.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Both sizes get the same value in the constructor. getItemOffsets reserves dividerHeight for
     * the right gap while onDraw paints dividerWidth there, and the two only line up because they
     * are equal.
     */
    private int dividerHeight;
    private int dividerWidth;
    private Paint dividerPaint;
    /**
     * Holds each header's position plus one, which is the first position after that header, with
     * no duplicates. It fills up as header views pass through getItemOffsets or onDraw.
     */
    private final List<Integer> headerPositions = new ArrayList<>();

    /**
     * @param size         the divider size
     * @param dividerColor the divider color
     */
    public GridDividerDecoration(int size, @ColorInt int dividerColor) {
        dividerWidth = size;
        dividerHeight = size;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Returns the span count for grid and staggered-grid layout managers and -1 for any other
     * manager. With any other manager, isLastColumn returns false and onDraw skips its row checks.
     */
    private int getSpanCount3(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }

    /**
     * For a grid, columns restart at the latest recorded header position at or below pos. With
     * span 3 and a header at 0 (recorded as 1), pos 3 gives (3 + 1 - 1) % 3 = 0, so it is last.
     * With no headers, pos 2 is last.
     */
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int lastHeaderPos = 0;
            // Picks the largest recorded position that is not past pos. It starts from 0, so with
            // no header at or before pos, columns count from the start of the list.
            for (int i = headerPositions.size() - 1; i >= 0; i--) {
                if (headerPositions.get(i) <= pos && headerPositions.get(i) > lastHeaderPos) {
                    lastHeaderPos = headerPositions.get(i);
                }
            }
            if ((pos + 1 - lastHeaderPos) % spanCount == 0) {
                return true;
            }
            // When the nearest header position is 1 and the adapter holds two or three items, the
            // final item also counts as last column at any span. For example, span 4 with three
            // items gives pos 2 a remainder of 2 % 4 = 2, yet this returns true.
            if (lastHeaderPos == 1 && parent.getAdapter() != null && ((parent.getAdapter().getItemCount() == 2 && pos == 1) || (parent.getAdapter().getItemCount() == 3 && pos == 2))) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) {// 如果是最后一列，则不需要绘制右边
                    return true;
                }
            } else {
                // For a horizontal staggered grid, childCount is rounded down to a multiple of
                // spanCount, and every position from there on is last. For example, 10 items with
                // span 3 gives 9, so position 9 qualifies.
                childCount = childCount - childCount % spanCount;
                // 如果是最后一列，则不需要绘制右边
                return pos >= childCount;
            }
        }
        return false;
    }

    /**
     * This is the only way to drop recorded positions. Without it, positions from earlier data
     * keep shifting the column count.
     */
    public void clearHeaderPositions() {
        headerPositions.clear();
    }

    public void setDividerColor(int color) {
        if (dividerPaint != null) {
            dividerPaint.setColor(color);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getAdapter() == null) {
            return;
        }
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int childPos = layoutParams.getViewLayoutPosition();
        int spanCount = getSpanCount3(parent);
        int childCount = parent.getAdapter().getItemCount();
        boolean isHeader = parent.getAdapter() != null && parent.getAdapter().getItemViewType(childPos) == 17;
        // Header cells get no offsets and only record the position after them, so later cells
        // count their columns from that position.
        if (isHeader) {
            if (!headerPositions.contains(childPos + 1)) {
                headerPositions.add(childPos + 1);
            }
            return;
        }
        boolean isLoader = parent.getAdapter() != null && parent.getAdapter().getItemViewType(childPos) == 34;
        if (isLoader) {
            return;
        }
        boolean isLastColumn = isLastColumn(parent, childPos, spanCount, childCount);
        // Reserves a right gap only for cells outside the last column, and a bottom gap for every
        // cell. This includes the bottom row, which onDraw then leaves unpainted.
        outRect.set(0, 0, isLastColumn ? 0 : dividerHeight, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            int childPos = layoutParams.getViewLayoutPosition();

            boolean isHeader = parent.getAdapter() != null && parent.getAdapter().getItemViewType(childPos) == 17;
            if (isHeader) {
                if (!headerPositions.contains(childPos + 1)) {
                    headerPositions.add(childPos + 1);
                }
                continue;
            }
            boolean isLoader = parent.getAdapter() != null && parent.getAdapter().getItemViewType(childPos) == 34;
            if (isLoader) {
                continue;
            }

            int spanCount = getSpanCount3(parent);
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            boolean isLastRow = false;
            if (layoutManager instanceof GridLayoutManager) {
                // The item count includes header and loader items, so the last row is found from
                // the raw position, without the header offset used for columns.
                int itemCount = state.getItemCount();
                int remainCount = itemCount % spanCount;

                // Number of rows among all adapter items; an item whose row index plus one equals
                // it is treated as last. Example: 7 items, span 3 gives 3 rows, so positions 6 to
                // 8 are last.
                int lastLineItemCount = remainCount == 0 ? itemCount / spanCount
                        : itemCount / spanCount + 1;
                if (lastLineItemCount == (childPos / spanCount) + 1) {
                    isLastRow = true;
                }

            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                int orientation = ((StaggeredGridLayoutManager) layoutManager)
                        .getOrientation();
                if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                    if (childPos >= childCount - childCount % spanCount)// 如果是最后一行，则不需要绘制底部
                        isLastRow = true;
                } else if ((childPos + 1) % spanCount == 0) {// 如果是最后一行，则不需要绘制底部
                    isLastRow = true;
                }
            }

            // The bottom strip runs from the cell's left edge past its right edge by dividerWidth,
            // so it covers the corner where the two gaps meet. For a last-row cell its height is
            // zero, so nothing shows.
            int left = child.getLeft();
            int right = child.getRight() + dividerWidth;
            int bottom = child.getBottom() + (isLastRow ? 0 : dividerHeight);
            int top = child.getBottom();
            c.drawRect(left, top, right, bottom, dividerPaint);

            // The right strip spans the cell's height plus dividerHeight, so it reaches down
            // through the bottom gap.
            boolean isLastColumn = isLastColumn(parent, childPos, getSpanCount3(parent), childCount);

            if (!isLastColumn) {
                top = child.getTop();
                bottom = child.getBottom() + dividerHeight;
                left = child.getRight();
                right = left + dividerWidth;
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }
}
