/*
 * Arranges children in layers inside its padding, choosing each child's place from
 * LayerLayoutParams.layer. Value 2 puts a child in a top band and 3 in a bottom band. Value 1 puts
 * it in a center region between the bands, and any other value gives it a fill region covering the
 * full padded height. onMeasure sorts the children that are not GONE into four lists and measures
 * top and bottom children at their own lp.height, keeping the tallest of each band in topHeight
 * and bottomHeight. It then sizes center children to the height left between the bands. onLayout
 * reads those lists and heights, so it depends on a preceding onMeasure pass. Every child is
 * measured at exactly the padded width minus its horizontal margins, and the layout itself takes
 * its size from the incoming specs.
 */
package com.alrivik.ui.toolbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class BaseLayerLayout extends ViewGroup {

    public BaseLayerLayout(Context context) {
        super(context);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Only LayerLayoutParams are accepted. Other params go through
        // generateLayoutParams(LayoutParams), which copies width and height but leaves layer at 0,
        // so such a child ends up in the fill group.
        return p instanceof LayerLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // A child added without params fills the layout and, since layer defaults to 0, joins the
        // fill group.
        return new LayerLayoutParams(LayerLayoutParams.MATCH_PARENT, LayerLayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new LayerLayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        final int paddingLeft;
        final int paddingTop;
        final int paddingBottom;
        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
        // yStart and yEnd bound the center region using the band heights left by the last
        // onMeasure. For example, a height of 800 with no padding, topHeight 56 and bottomHeight
        // 100 gives yStart 56 and yEnd 700.
        int yStart = paddingTop + topHeight;
        int yEnd = bottom - top - paddingBottom - bottomHeight;
        final int topSize = topViews.size();
        for (int i=0; i<topSize; ++i) {
            View child = topViews.get(i);
            LayerLayoutParams lp = (LayerLayoutParams) child.getLayoutParams();

            int l = paddingLeft + lp.leftMargin;
            int r = l + child.getMeasuredWidth();
            // Each top child is pinned to the top padding plus its own top margin. Top children
            // are not stacked, so several of them overlap.
            int t = paddingTop + lp.topMargin;
            int b = t + child.getMeasuredHeight();
            child.layout(l, t, r, b);
        }

        final int bottomSize = bottomViews.size();
        for (int i=0; i<bottomSize; ++i) {
            View child = bottomViews.get(i);
            LayerLayoutParams lp = (LayerLayoutParams) child.getLayoutParams();

            // Bottom children hang from their bottom edge. With a height of 100, no padding, a
            // bottom margin of 5 and a measured height of 20, the child spans t = 75 to b = 95.
            int b = bottom - top - paddingBottom - lp.bottomMargin;
            int t = b - child.getMeasuredHeight();
            int l = paddingLeft + lp.leftMargin;
            int r = l + child.getMeasuredWidth();
            child.layout(l, t, r, b);
        }

        final int centerSize = centerViews.size();
        for (int i=0; i<centerSize; ++i) {
            View child = centerViews.get(i);
            LayerLayoutParams lp = (LayerLayoutParams) child.getLayoutParams();

            int l = paddingLeft + lp.leftMargin;
            int r = l + child.getMeasuredWidth();
            // Center children span from yStart to yEnd, each trimmed by its own margins, which is
            // the same span onMeasure subtracted when it measured them.
            int t = yStart + lp.topMargin;
            int b = yEnd - lp.bottomMargin;
            child.layout(l, t, r, b);
        }

        final int fillSize = fillViews.size();
        for (int i=0; i<fillSize; ++i) {
            View child = fillViews.get(i);
            LayerLayoutParams lp = (LayerLayoutParams) child.getLayoutParams();

            int l = paddingLeft + lp.leftMargin;
            int r = l + child.getMeasuredWidth();
            // Fill children ignore the bands and cover the whole padded height, so they share
            // space with the other layers.
            int t = paddingTop + lp.topMargin;
            int b = bottom - top - paddingBottom - lp.bottomMargin;
            child.layout(l, t, r, b);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The lists are rebuilt on every pass so that children removed, hidden or given a new
        // layer since the last measure drop out of their old group.
        topViews.clear();
        bottomViews.clear();
        centerViews.clear();
        fillViews.clear();

        final int childCount = getChildCount();
        for (int i=0; i<childCount; ++i) {
            View child = getChildAt(i);
            // GONE children are neither measured nor laid out in this pass.
            if (child.getVisibility() == GONE)
                continue;
            LayerLayoutParams lp = (LayerLayoutParams) child.getLayoutParams();
            switch (lp.layer) {
                case 1: {
                    centerViews.add(child);
                    break;
                }
                case 2: {
                    topViews.add(child);
                    break;
                }
                case 3: {
                    bottomViews.add(child);
                    break;
                }
                // Covers layer 0, the default, and every value other than 1, 2 or 3.
                default: {
                    fillViews.add(child);
                }
            }
        }

        final int paddingVertical = getPaddingTop() + getPaddingBottom();
        final int paddingHorizontal = getPaddingLeft() + getPaddingRight();

        // The padded width, reused for every child in all four groups.
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec)
                - paddingHorizontal;
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec)
                - paddingVertical;

        topHeight = 0;
        final int topSize = topViews.size();
        for (int i=0; i<topSize; ++i) {
            View child = topViews.get(i);
            LayerLayoutParams lp = (LayerLayoutParams) child.getLayoutParams();
            int w = widthSize - lp.leftMargin - lp.rightMargin;
            // Top children are measured at exactly lp.height, so this layer expects a fixed pixel
            // height rather than MATCH_PARENT or WRAP_CONTENT.
            int h = lp.height;
            int widthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
            child.measure(widthSpec, heightSpec);
            // Margins count toward the band height. A 48px child with 4px top and bottom margins
            // makes topHeight at least 56.
            int chlildHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // topHeight is reset before this loop, so it holds the tallest top child of this pass.
            if (topHeight < chlildHeight) {
                topHeight = chlildHeight;
            }
        }

        final int bottomSize = bottomViews.size();
        // Like topHeight, bottomHeight is reset to 0 and then holds the tallest bottom child.
        bottomHeight = 0;
        if (bottomSize==0) {
            bottomHeight = 0;
        } else {
            for (int i = 0; i < bottomSize; ++i) {
                View child = bottomViews.get(i);
                LayerLayoutParams lp = (LayerLayoutParams) child.getLayoutParams();
                int w = widthSize - lp.leftMargin - lp.rightMargin;
                int h = lp.height;
                int widthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
                int heightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
                child.measure(widthSpec, heightSpec);
                int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                if (bottomHeight < childHeight) {
                    bottomHeight = childHeight;
                }
            }
        }

        final int centerSize = centerViews.size();
        for (int i=0; i<centerSize; ++i) {
            View child = centerViews.get(i);
            LayerLayoutParams lp = (LayerLayoutParams) child.getLayoutParams();
            int w = widthSize - lp.leftMargin - lp.rightMargin;
            // This has to come after both band loops because it uses their results. For example, a
            // spec height of 800 with no padding, bands of 56 and 100 and no margins leaves 644.
            int h = heightSize - topHeight - bottomHeight
                    - lp.topMargin - lp.bottomMargin;
            int widthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
            child.measure(widthSpec, heightSpec);
        }

        final int fillSize = fillViews.size();
        for (int i=0; i<fillSize; ++i) {
            View child = fillViews.get(i);
            LayerLayoutParams lp = (LayerLayoutParams) child.getLayoutParams();
            int w = widthSize - lp.leftMargin - lp.rightMargin;
            // Fill children get the full padded height regardless of the bands.
            int h = heightSize - lp.topMargin - lp.bottomMargin;
            int widthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
            child.measure(widthSpec, heightSpec);
        }

        // The layout's own size comes from the specs and not from its children. For an AT_MOST or
        // EXACTLY spec it takes the full spec size.
        final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Margin-aware params whose layer starts at 0, which places the child in the fill group until
     * the caller sets it.
     */
    public static class LayerLayoutParams extends ViewGroup.MarginLayoutParams {
        public int layer = 0;

        public LayerLayoutParams(LayoutParams lp) {
            super(lp);
        }

        public LayerLayoutParams(int widthAndHeight, int heightAndWidth) {
            super(widthAndHeight, heightAndWidth);
        }
    }

    /**
     * Scratch state that onMeasure writes and onLayout reads between the two passes.
     */
    private List<View> topViews = new ArrayList<View>();
    private List<View> bottomViews = new ArrayList<View>();
    private List<View> centerViews = new ArrayList<View>();
    private List<View> fillViews = new ArrayList<View>();
    private int topHeight = 0;
    private int bottomHeight = 0;
}
