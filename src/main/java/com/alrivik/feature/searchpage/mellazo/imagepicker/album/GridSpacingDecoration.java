/*
 * Paints colored gaps between RecyclerView items. getItemOffsets reserves a right gap for items
 * not at a row edge and a bottom gap for every item, and onDraw fills those gaps with
 * dividerPaint. It skips the right bar for edge items and flattens the bottom bar on the last row.
 * Both paths take the span count from getSpanCount2 and call isEdgeItem with the adapter's item
 * count, so they agree on which items get a right gap.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker.album;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * isEdgeItem scans this list from the end for the first entry not greater than the position
     * and restarts column counting there; with no such entry, counting starts at 0.
     */
    private final List<Integer> spanStartPositions = new ArrayList<>();
    /**
     * Both spacings start equal; rowSpacing sizes the offsets and the horizontal bars, while
     * columnSpacing only sets the width of the vertical bars drawn in onDraw.
     */
    private int columnSpacing;
    private int rowSpacing;
    private Paint dividerPaint;

    public GridSpacingDecoration(int spacing, @ColorInt int spacingColor) {
        this.columnSpacing = spacing;
        this.rowSpacing = spacing;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(spacingColor);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Returns the span count of a GridLayoutManager or StaggeredGridLayoutManager, and -1 for any
     * other manager, in which case isEdgeItem reports false for every item.
     */
    private int getSpanCount2(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int count = -1;
        if (layoutManager instanceof GridLayoutManager) {
            count = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            count = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return count;
    }

    private boolean isEdgeItem(RecyclerView recyclerView, int position, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        boolean isEdge = false;
        if (layoutManager instanceof GridLayoutManager) {
            int spanStart = 0;
            for (int i = spanStartPositions.size() -1; i >= 0; --i) {
                if (spanStartPositions.get(i) <= position) {
                    spanStart = spanStartPositions.get(i);
                    break;
                }
            }
            // With spanStart 0 and 3 spans, positions 2, 5 and 8 end a row; with spanStart 1 the
            // count shifts by one, so positions 3, 6 and 9 do.
            if ((position+1 - spanStart) % spanCount == 0) {
                isEdge = true;
            } else if (spanStart == 1
                    && recyclerView.getAdapter() != null
                    && (recyclerView.getAdapter().getItemCount() == 2 && position == 1
                     || recyclerView.getAdapter().getItemCount() == 3 && position == 2)) {
                // After a span start of 1, the second item of a two-item list or the third item of
                // a three-item list is also treated as ending its row.
                isEdge = true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            if (((StaggeredGridLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL) {
                if ((position+1) % spanCount == 0) {
                    isEdge = true;
                }
            } else {
                // Horizontal staggered grids mark the last, partly filled group as edge: with 7
                // items and 3 spans the threshold is 7 minus 1, so only position 6 qualifies.
                if (position >= (childCount - (childCount % spanCount))) {
                    isEdge = true;
                }
            }
        }
        return isEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getAdapter() == null) {
            return;
        }
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        boolean isEdgeItem = isEdgeItem(parent, position, getSpanCount2(parent), parent.getAdapter().getItemCount());
        // Edge items get no right gap, while every item gets the bottom gap, the last row
        // included.
        int right = isEdgeItem ? 0 : rowSpacing ;
        int bottom = rowSpacing;
        outRect.set(0, 0, right, bottom);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            final int index = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            int spanCount = getSpanCount2(parent);
            boolean isLastRow = false;
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

            if (layoutManager instanceof GridLayoutManager) {
                // This counts all items, not only attached children, so the last row is found
                // even when some items are off screen.
                int itemCount = state.getItemCount();
                int lastRowItemCount = itemCount % spanCount;
                int totalRow = itemCount / spanCount + (lastRowItemCount != 0 ? 1 : 0);
                // With 7 items and 3 spans there are 3 rows, so indices 6 to 8 are the last
                // row.
                isLastRow = totalRow == (index / spanCount) + 1;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                if (((StaggeredGridLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL) {
                    isLastRow = index >= (state.getItemCount() - (state.getItemCount() % spanCount));
                } else {
                    // For horizontal staggered grids rows and columns swap, so this mirrors the
                    // test isEdgeItem applies to vertical ones.
                    isLastRow = (index+1) % spanCount == 0;
                }
            }

            // item 下方横线（最后一行高度为 0）
            float left = view.getLeft();
            // The bar runs rowSpacing past the item's right edge so it also fills the corner where
            // the right and bottom gaps meet.
            float right = view.getRight() + rowSpacing;
            float top = view.getBottom();
            float bottom = isLastRow ? top : view.getBottom() + rowSpacing;
            c.drawRect(left, top, right, bottom, dividerPaint);

            // Like getItemOffsets, this passes the item count rather than childCount.
            if (!isEdgeItem(parent, index, getSpanCount2(parent), state.getItemCount())) {
                // item 右侧竖线（非边缘 item）
                left = view.getRight();
                top = view.getTop();
                right = view.getRight() + columnSpacing;
                // Extending the vertical bar by rowSpacing lets it reach down through the gap
                // below the item.
                bottom = view.getBottom() + rowSpacing;
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }
}
