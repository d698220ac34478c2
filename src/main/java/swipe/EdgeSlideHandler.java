/*
 * Lets a rightward drag pull targetView's content to the right, keeping scrollX between 0 and
 * minus its width, and paints the child given to drawShadow into the uncovered strip.
 * shouldIntercept or canStartDrag accepts the move, onDrag scrolls through helper.scrollContentBy,
 * updateProgress sets helper.swipeProgress from scrollX, and animateSettle finishes the swipe on a
 * Scroller. The two setters affect only shouldIntercept.
 */
package swipe;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Scroller;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowSwipeHelper;
import app.sysinfo.DimenUtil;

/**
 * 边缘左滑策略
 */
public class EdgeSlideHandler extends SwipeState {
    /**
     * Last answer from an AbsWindow child; children of other types reuse it unchanged.
     */
    private boolean canUseCache = true;
    /**
     * When set, a move whose current x is past 45 dp is never intercepted.
     */
    private boolean skipEdge = false;
    /** Off when the window turned edge sliding off (AbsWindow.setEnableEdgeSlide). */
    private boolean edgeSlideEnabled = true;

    @Override
    protected boolean canScrollChild(View child, int scrollX) {
        if (child instanceof WindowSwipeHelper.ScrollableChild && ((WindowSwipeHelper.ScrollableChild) child).canScroll(0, scrollX)) {
            return true;
        }
        return super.canScrollChild(child, scrollX);
    }

    /**
     * Only rightward moves count. Content under the finger that can still scroll keeps the
     * gesture; otherwise the touch path must pass findTouchTarget, exceed touch slop and be mostly
     * horizontal: 40 px right and 20 down gives 0.75·40 = 30 > 20 and passes, while 35 down would
     * fail.
     */
    @Override
    public boolean shouldIntercept(WindowSwipeHelper helper, float x, float y) {
        if (!edgeSlideEnabled) {
            return false;
        }
        if (skipEdge && x > DimenUtil.dpToPx(45.0F)) {
            return false;
        }
        float xDiff = x - helper.downX;
        float yDiff = y - helper.downY;
        float absXDiff = Math.abs(xDiff);
        float absYDiff = Math.abs(yDiff);
        if (xDiff > 0.0F) {
            if (hitTestChild(targetView, (int) xDiff, x, y)) {
                return false;
            } else if (findTouchTarget(targetView, false, (int) x, (int) y) && absXDiff > helper.touchSlop && absXDiff * 0.75F > absYDiff) {
                return true;
            }
        }
        return false;
    }

    /**
     * A LeftEdgeView decides by isLeftEdge alone; any other view adds its X offset to
     * accumulatedOffset and passes while the sum is not positive.
     */
    @Override
    protected boolean checkEdge(View v) {
        if (v instanceof WindowSwipeHelper.LeftEdgeView) {
            isEdgeView = true;
            return this.atEdge = ((WindowSwipeHelper.LeftEdgeView) v).isLeftEdge();
        }
        isEdgeView = false;
        int i = v instanceof WindowSwipeHelper.ScrollOffsetView ? ((WindowSwipeHelper.ScrollOffsetView) v).getOffsetX() : v.getScrollX();
        return (accumulatedOffset = (this.accumulatedOffset + i)) <= 0;
    }

    @Override
    public int getVelocity() {
        helper.velocityTracker.computeCurrentVelocity(1000);
        return (int) this.helper.velocityTracker.getXVelocity();
    }

    /**
     * Works only while scrollX is negative: the child is drawn, from its drawing cache when one
     * exists and is allowed, into a strip |scrollX| wide, and the shadow over it gets alpha 255·(1
     * − progress), e.g. 127 at 0.5.
     */
    @Override
    public void drawShadow(Canvas canvas, View child, Drawable shadow, float progress) {
        int offset = this.targetView.getScrollX();
        if (offset < 0) {
            int alpha = (int) (255.0F * (1.0F - progress));
            int i = this.targetView.getMeasuredHeight();
            if (child != null) {
                canvas.save();
                canvas.translate(offset, 0);
                canvas.clipRect(0, 0, -offset, i);
                if (child instanceof AbsWindow) {
                    canUseCache = ((AbsWindow) child).canUseDrawingCache();
                }
                if (child.getDrawingCache() == null || !canUseCache) {
                    child.draw(canvas);
                } else {
                    canvas.drawBitmap(child.getDrawingCache(), 0, 0, null);
                }
                shadow.setAlpha(alpha);
                shadow.setBounds(0, 0, -offset, i);
                shadow.draw(canvas);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean canStartDrag(float x, float y) {
        float dx = x - helper.downX;
        float adx = Math.abs(dx);
        float ady = Math.abs(y - helper.downY);
        if (dx > 0) {
            if (adx > helper.touchSlop && adx * 0.75f > ady) {
                // Starting lastX here keeps the first onDrag from jumping by the slop already
                // covered.
                helper.lastX = x;
                return true;
            }
        }
        return false;
    }

    /**
     * The step is clipped so scrollX stays in [−width, 0]: with width 1000 and scrollX −950, an 80
     * px rightward move gives a step of −50.
     */
    @Override
    public void onDrag(float x, float y) {
        float dx = helper.lastX - x;
        helper.lastX = x;
        float offset = targetView.getScrollX();
        float start = offset + dx;
        float end = -targetView.getMeasuredWidth();
        if (start > 0) {
            dx = 0 - offset;
        } else if (start < end) {
            dx = end - offset;
        }

        helper.scrollContentBy((int) dx);
    }

    @Override
    public void updateProgress(int scrollX, int scrollY) {
        // 0 at rest and 1 once targetView has scrolled its full width.
        helper.swipeProgress = Math.abs(scrollX) / (float) targetView.getMeasuredWidth();
    }

    @Override
    public void animateSettle(boolean isExit, Scroller scroller) {
        int offset = targetView.getScrollX();
        int dest = (isExit ? 0 : -targetView.getMeasuredWidth());
        int dx = dest - offset;
        scroller.startScroll(offset, 0, dx, 0, computeDuration(dx));
        targetView.invalidate();
    }

    /**
     * 225 ms times (1 + |dx|/width), capped at 600: a full width takes 450 ms and half a width 337
     * ms; zero width gives 450.
     */
    protected int computeDuration(int dx) {
        float duration = 450;
        float width = targetView.getMeasuredWidth();
        // 按滑动距离占宽度的比例计算时长，最长600ms
        return (int) (width > 0.0F ? Math.min((Math.abs(dx) / width + 1.0F) * duration / 2.0F, 600.0F) : duration);
    }

    public void setEdgeSlideEnabled(boolean enabled) {
        this.edgeSlideEnabled = enabled;
    }

    public void setSkipEdge(boolean skipEdge) {
        this.skipEdge = skipEdge;
    }
}
