/*
 * Vertical counterpart of EdgeSlideHandler: a downward drag pulls targetView's content down,
 * keeping scrollY between −getStartEdge() and minus its height, and the child handed to drawShadow
 * is painted into the uncovered strip. Unlike the horizontal case, onDrag scrolls targetView
 * directly, and there is no enable or skip switch. getStartEdge sets both the resting clamp and
 * the isExit destination.
 */
package swipe;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Scroller;

import com.alrivik.ui.base.environment.windowmanager.WindowSwipeHelper;

public class VerticalSwipeHandler extends SwipeState {

    @Override
    protected boolean canScrollChild(View child, int y) {
        if (child instanceof WindowSwipeHelper.ScrollableChild && ((WindowSwipeHelper.ScrollableChild) child).canScroll(1, y)) {
            return true;
        }
        return super.canScrollChild(child, y);
    }

    /**
     * Only downward moves count, with the same tests as the horizontal edge swipe but the axes
     * swapped: 0.75·|dy| must exceed |dx|, so 40 down and 25 across passes (30 > 25).
     */
    @Override
    public boolean shouldIntercept(WindowSwipeHelper helper, float x, float y) {
        float xDiff = x - helper.downX;
        float yDiff = y - helper.downY;
        float absXDiff = Math.abs(xDiff);
        float absYDiff = Math.abs(yDiff);
        if (yDiff > 0.0F) {
            if (hitTestChild(targetView, (int) yDiff, x, y)) {
                return false;
            } else if (findTouchTarget(targetView, false, (int) x, (int) y) && absYDiff > helper.touchSlop && absYDiff * 0.75F > absXDiff) {
                return true;
            }
        }
        return false;
    }

    /**
     * A TopEdgeView decides by isTopEdge alone; any other view adds its Y offset and passes while
     * the sum is not positive.
     */
    @Override
    protected boolean checkEdge(View v) {
        if (v instanceof WindowSwipeHelper.TopEdgeView) {
            isEdgeView = true;
            return this.atEdge = ((WindowSwipeHelper.TopEdgeView) v).isTopEdge();
        }
        isEdgeView = false;
        int i = v instanceof WindowSwipeHelper.ScrollOffsetView ? ((WindowSwipeHelper.ScrollOffsetView) v).getOffsetY() : v.getScrollY();
        return (accumulatedOffset = (accumulatedOffset + i)) <= 0;
    }

    @Override
    public int getVelocity() {
        helper.velocityTracker.computeCurrentVelocity(1000);
        return (int) this.helper.velocityTracker.getYVelocity();
    }

    @Override
    public void drawShadow(Canvas c, View child, Drawable shadow, float progress) {
        int scrollY = targetView.getScrollY();

        if (scrollY < 0) {
            int alpha = (int) (255.0F * (1.0F - progress));
            int i = targetView.getMeasuredWidth();

            if (child != null) {
                c.translate(0, scrollY);
                c.clipRect(0, 0, i, -scrollY);
                child.draw(c);
                shadow.setAlpha(alpha);
                shadow.setBounds(0, 0, i, -scrollY);
                shadow.draw(c);
            }
        }
    }

    @Override
    public boolean canStartDrag(float x, float y) {
        float dy = y - helper.downY;
        float adx = Math.abs(x - helper.downX);
        float ady = Math.abs(dy);
        if (dy > 0) {
            // dy is already positive here, so comparing it directly with touch slop matches the
            // absolute test.
            if (dy > helper.touchSlop && ady * 0.75f > adx) {
                helper.lastY = y;
                return true;
            }
        }
        return false;
    }

    /**
     * The step is clipped to [−height, −getStartEdge()]; a zero step skips the scroll and the
     * redraw. The (int) cast truncates toward zero, so −2.7 scrolls by −2.
     */
    @Override
    public void onDrag(float x, float y) {
        float dy = helper.lastY - y;
        helper.lastY = y;
        float offset = targetView.getScrollY();
        float start = offset + dy;
        float start2 = -getStartEdge();
        float end = -targetView.getMeasuredHeight();
        if (start > start2) {
            dy = start2 - offset;
        } else if (start < end) {
            dy = end - offset;
        }

        if (dy != 0) {
            targetView.scrollBy(0, (int) dy);
            targetView.invalidate();
        }
    }

    @Override
    public void updateProgress(int scrollX, int scrollY) {
        helper.swipeProgress = Math.abs(scrollY) / (float) targetView.getMeasuredHeight();
    }

    /**
     * isExit true goes to −getStartEdge(), false to −height. Example: height 800, scrollY −500 and
     * isExit false give dy = −300 and a duration of 225·(1 + 300/800) ≈ 309 ms; the 600 ms cap and
     * the 450 ms fallback for zero height match the horizontal handler.
     */
    @Override
    public void animateSettle(boolean isExit, Scroller scroller) {
        int offset = targetView.getScrollY();
        int dest = (isExit ? getStartEdge() : targetView.getMeasuredHeight());
        int dy = -dest - offset;
        float duration = 450;
        float height = targetView.getMeasuredHeight();
        // 按滑动距离占高度的比例计算时长，最长600ms
        if (height > 0.0F) {
            float ratio = Math.abs(dy) / height + 1.0F;
            duration = Math.min(ratio * duration / 2.0F, 600.0F);
        }
        scroller.startScroll(0, offset, 0, dy, (int) duration);
        targetView.invalidate();
    }

    /**
     * 获取开始固定位置
     */
    public int getStartEdge() {
        return 0;
    }

    /**
     * 获取结束固定位置
     */
    public int getEndEdge() {
        return 0;
    }
}
