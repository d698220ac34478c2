/*
 * Lays children out like a FrameLayout, but groups them by integer layer and measures the layers
 * in ascending order. Each add path here goes through addToLayer, which records the child before
 * the framework add, and onViewRemoved drops it again. applyBarMargins stores a bar-margin map and
 * requests a layout. During the next measure, each child implementing ScanStepClipListener
 * receives that map just before and after its own measure. Match-parent children then get a second
 * exact measure, as in FrameLayout.
 */
package com.alrivik.feature.study.home.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.scan.step.ScanStepClipListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraFrameLayout extends FrameLayout implements ScanStepClipListener {

    /**
     * Maps a layer number to its children in the order they were added; the three addView
     * overrides all use layer 1.
     */
    Map<Integer, List<View>> childrenByLayer = new HashMap<>();

    /**
     * Latest bar-margin map, read under TOP_BAR_MARGIN and BOTTOM_BAR_MARGIN and handed unchanged
     * to listener children during each measure pass.
     */
    protected Map<Object, Integer> barMargins = new HashMap<>();

    /**
     * Cleared and refilled on every onMeasure with the children that need the second exact pass.
     */
    private List<View> matchParentViews = new ArrayList<>();

    public CameraFrameLayout(@NonNull Context context) {
        super(context);
    }

    public CameraFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Stores the map and requests a layout only when the new or previous top or bottom margin is
     * non-zero. A missing key counts as 0.
     */
    @Override
    @CallSuper
    public void applyBarMargins(Map<Object, Integer> barMargins) {
        // The old values are read before the field is replaced, so a margin dropping back to 0
        // still triggers a layout, e.g. old top 40, new top 0.
        int previousTop = this.barMargins.get("TOP_BAR_MARGIN") != null ? this.barMargins.get("TOP_BAR_MARGIN") : 0;
        int previousBottom = this.barMargins.get("BOTTOM_BAR_MARGIN") != null ? this.barMargins.get("BOTTOM_BAR_MARGIN") : 0;
        this.barMargins = barMargins;
        int topMargin = barMargins.get("TOP_BAR_MARGIN") != null ? barMargins.get("TOP_BAR_MARGIN") : 0;
        int bottomMargin = barMargins.get("BOTTOM_BAR_MARGIN") != null ? barMargins.get("BOTTOM_BAR_MARGIN") : 0;
        // Example: old and new maps that are both empty or all zero skip the layout request; any
        // non-zero margin on either side requests one, so children are measured again.
        if (topMargin != 0 || bottomMargin != 0 || previousTop != 0 || previousBottom != 0) {
            requestLayout();
        }
    }

    @Override
    public void onBarMarginsApplied(Map<Object, Integer> barMargins) {
    }

    @Override
    public void addView(View child) {
        // A child without params gets match-parent on both axes, set on the child itself so the
        // params passed on are never null.
        if (child.getLayoutParams() == null) {
            child.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        addToLayer(child, child.getLayoutParams(), 1);
    }

    /**
     * The index is not used; the child is appended to layer 1.
     */
    @Override
    public void addView(View child, int index) {
        if (child.getLayoutParams() == null) {
            child.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        addToLayer(child, child.getLayoutParams(), 1);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        addToLayer(child, params, 1);
    }

    /**
     * Records the child under its layer before the real add, so onMeasure sees it. Views removed
     * through ViewGroup methods are taken out of this map in onViewRemoved.
     */
    public void addToLayer(View child, ViewGroup.LayoutParams params, int layer) {
        List<View> children = childrenByLayer.get(layer);
        if (children == null) {
            children = new ArrayList<>();
            childrenByLayer.put(layer, children);
        }
        children.add(child);
        // ViewGroup routes this two-argument add to addView(View, int, LayoutParams), which is not
        // overridden here, so the child is recorded only once. Only views recorded in the map are
        // measured by onMeasure.
        super.addView(child, params);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // The child is removed from every layer list; emptied lists stay in the map and add
        // nothing when measured.
        for (List<View> children : childrenByLayer.values()) {
            children.remove(child);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        // As in FrameLayout, a second pass is needed only when this view's size is not fixed on
        // both axes.
        boolean measureMatchParentChildren =
                MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY ||
                        MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY;
        matchParentViews.clear();
        int maxHeight = 0;
        int maxWidth = 0;
        int childrenCombinedMeasuredState = 0;
        // Sorted ascending so lower layers are measured first: keys {3, 1} measure layer 1's
        // children before layer 3's.
        List<Integer> layers = new ArrayList<>(childrenByLayer.keySet());
        Collections.sort(layers);
        for (int layer : layers) {
            List<View> children = childrenByLayer.get(layer);
            for (View child : children) {
                if (getMeasureAllChildren() || child.getVisibility() != GONE) {
                    // Listener children get applyBarMargins before their measure and
                    // onBarMarginsApplied after it, so the map is in place while they compute
                    // their size.
                    final boolean listener = child instanceof ScanStepClipListener;
                    if (listener) {
                        ((ScanStepClipListener) child).applyBarMargins(barMargins);
                    }
                    // Used size 0 on both axes, so every child is measured against the full frame.
                    measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                    if (listener) {
                        ((ScanStepClipListener) child).onBarMarginsApplied(barMargins);
                    }
                    final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                    maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
                    // Collects the children's too-small state bits for resolveSizeAndState below.
                    childrenCombinedMeasuredState = combineMeasuredStates(childrenCombinedMeasuredState, child.getMeasuredState());
                    if (measureMatchParentChildren) {
                        if (lp.width == LayoutParams.MATCH_PARENT || lp.height == LayoutParams.MATCH_PARENT) {
                            matchParentViews.add(child);
                        }
                    }
                }
            }
        }
        maxWidth += getPaddingLeft() + getPaddingRight();
        maxHeight += getPaddingTop() + getPaddingBottom();
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());
        final Drawable drawable = getForeground();
        if (drawable != null) {
            maxHeight = Math.max(maxHeight, drawable.getMinimumHeight());
            maxWidth = Math.max(maxWidth, drawable.getMinimumWidth());
        }
        setMeasuredDimension(resolveSizeAndState(maxWidth, widthMeasureSpec, childrenCombinedMeasuredState),
                resolveSizeAndState(maxHeight, heightMeasureSpec,
                        childrenCombinedMeasuredState << MEASURED_HEIGHT_STATE_SHIFT));
        count = matchParentViews.size();
        // Remeasuring happens only when two or more such children exist, as in FrameLayout. For
        // example, with a measured width of 100, no padding and margins of 10 and 5, the child is
        // given EXACTLY 85.
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                final View child = matchParentViews.get(i);
                final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int childWidthMeasureSpec;
                if (lp.width == LayoutParams.MATCH_PARENT) {
                    // Clamped at 0 so large margins or padding never give a negative size.
                    final int width = Math.max(0, getMeasuredWidth()
                            - getPaddingLeft() - getPaddingRight()
                            - lp.leftMargin - lp.rightMargin);
                    childWidthMeasureSpec =
                            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                } else {
                    // An axis that is not match-parent is measured from the parent's original spec
                    // minus the margins.
                    childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec,
                            lp.leftMargin + lp.rightMargin,
                            lp.width);
                }
                int childHeightMeasureSpec;
                if (lp.height == LayoutParams.MATCH_PARENT) {
                    final int height = Math.max(0, getMeasuredHeight()
                            - getPaddingTop() - getPaddingBottom()
                            - lp.topMargin - lp.bottomMargin);
                    childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                } else {
                    childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec,
                            lp.topMargin + lp.bottomMargin,
                            lp.height);
                }
                // Same listener bracket as the first pass, so each measure sees the map.
                final boolean listener = child instanceof ScanStepClipListener;
                if (listener) {
                    ((ScanStepClipListener) child).applyBarMargins(barMargins);
                }
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                if (listener) {
                    ((ScanStepClipListener) child).onBarMarginsApplied(barMargins);
                }
            }
        }
    }
}
