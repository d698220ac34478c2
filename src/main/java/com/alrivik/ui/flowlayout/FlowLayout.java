/*
 * Lays out children left to right and wraps to a new line when the next child plus its margins
 * would overflow the width inside the padding. onMeasure measures each child, sums line heights,
 * keeps the widest line, and records in maxContainChildCount how many children fit within
 * maxLines. onLayout repeats the same wrapping over the measured sizes, fills lines, lineHeights
 * and lineWidths, then places rows from the top, or from the bottom upward when stackFromBottom is
 * set. A positive collapseWidth reserves room after the last line's children. Children are cast to
 * MarginLayoutParams, which the generate methods supply.
 */
package com.alrivik.ui.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    /**
     * Set in onMeasure: the full child count when nothing is cut off, the index of the first
     * excluded child when maxLines is exceeded, and one less when the collapseWidth reserve costs
     * a child.
     */
    protected int maxContainChildCount;
    /**
     * Per-line child lists, rebuilt in each onLayout; inner lists are cleared and reused rather
     * than reallocated, and empty ones are removed.
     */
    protected List<List<View>> lines = new ArrayList<>();

    protected List<Integer> lineHeights = new ArrayList<>();
    protected List<Integer> lineWidths = new ArrayList<>();
    /**
     * -1 means unlimited; any other value stops wrapping once that many lines are used.
     */
    protected int maxLines = -1;
    protected boolean stackFromBottom = false;
    /**
     * Pixel width that must still fit after the last line's children; 0 disables the check in both
     * measure and layout.
     */
    protected int collapseWidth = 0;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, int collapseWidth) {
        super(context);
        this.collapseWidth = collapseWidth;
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        // MarginLayoutParams here is what lets onMeasure and onLayout cast every child's params
        // without failing.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    public List<Integer> getLineHeights() {
        // Returns the live list from the last onLayout, not a copy.
        return this.lineHeights;
    }

    public int getMaxContainChildCount() {
        return maxContainChildCount;
    }

    public int getMaxLines() {
        return this.maxLines;
    }

    protected void layoutBottomUp() {
        int paddingLeft = getPaddingLeft();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        int lineNum = lines.size();
        for (int i = 0; i < lineNum; i++) {
            List<View> lineViews = lines.get(i);
            int lineHeight = lineHeights.get(i);
            int left = getPaddingLeft();
            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                if (child.getVisibility() == GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();

                int lc = left + lp.leftMargin;
                int tc = bottom - lp.bottomMargin - child.getMeasuredHeight();
                int rc = lc + child.getMeasuredWidth();
                int bc = bottom - lp.bottomMargin;
                child.layout(lc, tc, rc, bc);

                left += child.getMeasuredWidth() + lp.leftMargin
                        + lp.rightMargin;
            }
            bottom -= lineHeight;
        }
    }

    protected void layoutTopDown() {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int lineNum = lines.size();
        for (int i = 0; i < lineNum; i++) {
            List<View> lineViews = lines.get(i);
            int lineHeight = lineHeights.get(i);

            int left = getPaddingLeft();
            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                if (child.getVisibility() == GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();

                int lc = left + lp.leftMargin;
                int tc = paddingTop + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                child.layout(lc, tc, rc, bc);

                left += child.getMeasuredWidth() + lp.leftMargin
                        + lp.rightMargin;
            }
            paddingTop += lineHeight;
        }
    }

    /**
     * Walks backwards so that removing an entry never shifts an index still to be visited.
     */
    protected void removeEmptyLines() {
        for (int i = lines.size() - 1; i >= 0; i--) {
            List<View> view = lines.get(i);
            if (view.isEmpty()) {
                lines.remove(i);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // The old line lists are emptied but kept, so the loop below can refill them in place.
        for (int i = 0; i < lines.size(); i++) {
            lines.get(i).clear();
        }

        lineHeights.clear();
        lineWidths.clear();

        int width = getMeasuredWidth();

        int lineHeight = 0;
        int lineWidth = 0;

        int cCount = getChildCount();
        int lineNum = 0;

        List<View> lineViews = null;
        // The first line is opened only when there are children; with none, the leftover empty
        // lists are removed later by removeEmptyLines.
        if (cCount > 0) {
            lineNum++;
            if (lineNum <= lines.size() && lines.get(lineNum - 1) != null) {
                lineViews = lines.get(lineNum - 1);
            } else {
                lineViews = new ArrayList<>();
                lines.add(lineViews);
            }
        }

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();

            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();

            // The lineWidth > 0 test keeps a child wider than the space on a line of its own
            // instead of producing an empty line. For example, with 200 px available, a line
            // already 150 px wide and a 60 px child with no margins, 210 > 200, so the child
            // starts a new line.
            if (lineWidth > 0 && cWidth + lineWidth + lp.leftMargin + lp.rightMargin > width
                    - getPaddingLeft() - getPaddingRight()) {

                lineHeights.add(lineHeight);
                lineWidths.add(lineWidth);

                lineNum++;

                // After this break, children past the limit belong to no line, so neither layout
                // pass positions them.
                if (maxLines != -1 && lineNum > maxLines) {
                    break;
                }

                if (lineNum <= lines.size() && lines.get(lineNum - 1) != null) {
                    lineViews = lines.get(lineNum - 1);
                } else {
                    lineViews = new ArrayList<>();
                    lines.add(lineViews);
                }

                // The new line's height starts from the child that opened it.
                lineHeight = lp.topMargin + cHeight + lp.bottomMargin;
                lineWidth = 0;
            }

            lineWidth += cWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, cHeight + lp.topMargin
                    + lp.bottomMargin);
            lineViews.add(child);
        }

        // Closes the last line, which the loop never closes itself.
        lineHeights.add(lineHeight);
        lineWidths.add(lineWidth);

        removeEmptyLines();
        // Runs only with a positive maxLines, because with -1 the lineNum < maxLines test is
        // always false. The empty line added here is removed from lines again by the next
        // removeEmptyLines, so its lasting effect is the extra entries in lineHeights and
        // lineWidths, which getLineHeights callers see as one more line.
        if (collapseWidth > 0 && lineWidth + collapseWidth > width
                - getPaddingLeft() - getPaddingRight() && lineNum < maxLines) {
            if (!lines.isEmpty() && lines.get(lines.size() - 1) != null && !lines.get(lines.size() - 1).isEmpty()) {
                lines.add(new ArrayList<>());
                lineHeights.add(lineHeight);
                lineWidths.add(lineWidth);
            }
        }
        removeEmptyLines();
        // Both layout passes rely on lines and lineHeights having just been rebuilt above.
        if (!stackFromBottom) {
            layoutTopDown();
        } else {
            layoutBottomUp();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;

        int lineHeight = 0;
        int lineWidth = 0;

        int cCount = getChildCount();
        int lineNum = 0;
        if (cCount > 0) {
            lineNum++;
        }

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                // A GONE last child still has to close the final line, or its height would never
                // be added.
                if (i == cCount - 1) {
                    width = Math.max(lineWidth, width);
                    height += lineHeight;
                    maxContainChildCount = cCount;
                }
                continue;
            }

            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();

            child.measure(getChildMeasureSpec(widthMeasureSpec,
                    getPaddingLeft() + getPaddingRight() + lp.rightMargin + lp.leftMargin, lp.width),
                    getChildMeasureSpec(heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height));

            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // childWidth already includes margins, so this test matches the one in onLayout.
            if (lineWidth > 0 && lineWidth + childWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                lineNum++;

                // The previous line is counted and the index of the first child that does not fit
                // becomes the count; for example, with maxLines 2 and the third line starting at
                // child 5, maxContainChildCount is 5.
                if (maxLines != -1 && lineNum > maxLines) {
                    width = Math.max(lineWidth, width);
                    height += lineHeight;

                    maxContainChildCount = i;
                    break;
                }

                width = Math.max(width, lineWidth);
                height += lineHeight;

                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }

            // The last child closes the final line, adding its height and width.
            if (i == cCount - 1) {
                width = Math.max(lineWidth, width);
                height += lineHeight;
                maxContainChildCount = cCount;
            }
        }

        // With maxLines -1, lineNum >= maxLines always holds, so an unfitting reserve costs one
        // child rather than adding a line. With a limit, an extra line is reserved only while
        // lines remain: for example, maxLines 3 with two lines used widens to the full inner width
        // and adds the last line's height again.
        if (collapseWidth > 0 && lineWidth + collapseWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {
            if (lineNum >= maxLines) {
                maxContainChildCount--;
            } else {
                width = sizeWidth - getPaddingLeft() - getPaddingRight();//撑满
                height += lineHeight;
            }
        }

        // EXACTLY takes the spec size; any other mode takes the content size plus padding.
        setMeasuredDimension(
                modeWidth == MeasureSpec.EXACTLY ? sizeWidth
                        : width + getPaddingLeft() + getPaddingRight(),
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight
                        : height + getPaddingTop() + getPaddingBottom());
    }

    public void setMaxLines(int maxLines) {
        // Stored only; it takes effect on the next measure and layout pass.
        this.maxLines = maxLines;
    }

    public void setStackFromBottom(boolean stackFromBottom) {
        this.stackFromBottom = stackFromBottom;
    }
}
