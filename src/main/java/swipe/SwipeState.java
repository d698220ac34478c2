/*
 * Holds the axis-independent part of a swipe: two recursive walks over targetView's view tree that
 * subclasses use to decide whether to take a gesture, plus the hooks each axis fills in.
 * hitTestChild asks each view along the touched path whether it can still scroll. findTouchTarget
 * walks the same way and relies on checkEdge to record, in isEdgeView, atEdge and
 * accumulatedOffset, whether the touched views sit at their start. Those fields carry results
 * between recursion levels, so each walk overwrites the previous one.
 */
package swipe;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.alrivik.ui.base.environment.windowmanager.WindowSwipeHelper;

/**
 * Rules for a swipe on one axis. helper and targetView must be set before any method that uses them is
 * called.
 */
public abstract class SwipeState {
    /**
     * isEdgeView and atEdge describe the last view checkEdge saw; accumulatedOffset is reset at
     * every findTouchTarget call, recursive ones included.
     */
    protected boolean isEdgeView = false;
    protected boolean atEdge = false;
    protected int accumulatedOffset;
    public WindowSwipeHelper helper;
    public View targetView;

    public abstract boolean shouldIntercept(WindowSwipeHelper helper, float f, float f2);

    protected abstract boolean checkEdge(View view);

    public abstract int getVelocity();

    public abstract void drawShadow(Canvas canvas, View view, Drawable drawable, float progress);

    /**
     * Default for views with no scroll support, so reaching them never blocks a swipe.
     */
    protected boolean canScrollChild(View view, int delta) {
        return false;
    }

    /**
     * The recursive result is ignored: after each hit child, the parent reads the fields the
     * child's checks left behind and rejects an edge view that is not at its edge or a positive
     * offset. Example: a hit pager scrolled to 200 leaves accumulatedOffset at 200, and the walk
     * returns false. Otherwise a ViewGroup returns true, and a plain view passes only when it was
     * checked with bounds and passed.
     */
    public boolean findTouchTarget(View v, boolean checkBounds, int rloX, int rloY) {
        if (accumulatedOffset != 0)
            accumulatedOffset = 0;
        if (checkBounds) {
            helper.touchTarget = v;
            boolean isEdge = checkEdge(v);
            if (isEdge && isEdgeView) {
                return true;
            }
            if (!isEdge) {
                return false;
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int offsetX = v.getScrollX();
            int offsetY = v.getScrollY();
            int childRealX = rloX + offsetX;
            int childRealY = rloY + offsetY;
            int childCount = group.getChildCount();
            Rect childFrame = new Rect();
            for (int i2 = childCount - 1; i2 >= 0; i2--) {
                View childView = group.getChildAt(i2);
                childView.getHitRect(childFrame);
                if (childView.getVisibility() == View.VISIBLE
                        && childFrame.contains(childRealX, childRealY)) {
                    findTouchTarget(childView, true, childRealX - childView.getLeft(),
                            childRealY - childView.getTop());
                    if (isEdgeView && !atEdge) {
                        return false;
                    }
                    if (accumulatedOffset > 0)
                        return false;
                }
            }
            return true;

        }
        return checkBounds && accumulatedOffset <= 0;
    }

    /**
     * Maps the point into each child's space, adding scroll and translation, and returns true as
     * soon as any hit descendant, or this view itself, can scroll by −delta.
     */
    protected boolean hitTestChild(View view, int delta, float x0, float y0) {
        if (view instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) view;
            int scrollX = view.getScrollX();
            int scrollY = view.getScrollY();
            for (int i = container.getChildCount() - 1; i >= 0; --i) {
                View child = container.getChildAt(i);
                float left = (float) child.getLeft() + child.getTranslationX();
                float right = child.getRight() + child.getTranslationX();
                float top = (float) child.getTop() + child.getTranslationY();
                float bottom = child.getBottom() + child.getTranslationY();
                float x = x0 + (float) scrollX;
                if (x < left || x >= right) {
                    continue;
                }
                float y = y0 + (float) scrollY;
                if (y < top || y >= bottom) {
                    continue;
                }

                if (hitTestChild(child, delta, x - left, y - top)) {
                    return true;
                }

            }
        }
        return canScrollChild(view, -delta);
    }

    public abstract boolean canStartDrag(float x, float y);

    public abstract void onDrag(float value, float value2);

    public abstract void updateProgress(int scrollX, int scrollY);

    public abstract void animateSettle(boolean isExit, Scroller scroller);

    /**
     * Whether a released swipe goes through: past half its way (length is the progress, 0..1) or
     * flung faster than WindowSwipeHelper.MIN_FLING_VELOCITY.
     */
    public boolean canFinishSwipe(float length, float velocity) {
        return length > 0.5f || velocity > WindowSwipeHelper.MIN_FLING_VELOCITY;
    }
}
