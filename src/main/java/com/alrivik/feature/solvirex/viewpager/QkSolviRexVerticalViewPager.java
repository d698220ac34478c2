/*
 * Makes the horizontal base pager page vertically. Each touch event is mapped so that its Y drives
 * the base's horizontal logic, scaled by the view's width-to-height ratio, and mapped back where
 * the caller still needs the event. VerticalPageTransformer cancels each page's horizontal layout
 * offset and moves it along Y instead. The class reports orientation 1, denies horizontal
 * scrolling, and sets touch slop and minimum velocity from its size when they are not set.
 */
package com.alrivik.feature.solvirex.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class QkSolviRexVerticalViewPager extends QkSolviRexViewPagerEx {

    /**
     * Maps x' = y/h·w and y' = x/w·h, and changes the event in place; on a 1080×1920 view, (270,
     * 1440) becomes (810, 480), and a second call gives back (270, 1440).
     */
    private MotionEvent swapXY(MotionEvent motionEvent) {
        float width = getWidth();
        float height = getHeight();
        float swappedX = (motionEvent.getY() / height) * width;
        float swappedY = (motionEvent.getX() / width) * height;
        motionEvent.setLocation(swappedX, swappedY);
        return motionEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // With paging disabled the event is passed on unchanged and never intercepted.
        if (!this.pagingEnabled) {
            return false;
        }
        // Swaps before the base decision and back after it, so children that get the event next
        // see the real coordinates.
        swapXY(motionEvent);
        boolean intercept = super.onInterceptTouchEvent(motionEvent);
        swapXY(motionEvent);
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Unlike in interception, the event stays in swapped coordinates after the base has
        // handled it.
        swapXY(motionEvent);
        boolean touchEvent = super.onTouchEvent(motionEvent);
        return touchEvent;
    }

    @Override
    public boolean canViewScrollInViewPager(int orientation, int direction) {
        // For orientation 0 it reports that it cannot scroll; otherwise it gives the base's
        // horizontal check, which in the swapped frame is this pager's vertical paging.
        if (orientation == 0) {
            return false;
        }
        return superCanScrollHorizontally(direction);
    }

    @Override
    protected float getPageSize(int i) {
        return getCrossPageSize(i);
    }

    public void setTouchSlop(int i) {
        this.touchSlop = i;
    }

    /**
     * Pages from -1 to 1 stay visible; translationX = width·-position undoes the base's
     * side-by-side placement, and translationY = height·position moves the page along Y, so
     * position 0.5 on 1080×1920 gives (-540, 960).
     */
    public static final class VerticalPageTransformer implements QkSolviRexViewPager.ConditionResult {
        @Override
        public void transformPage(View view, float position) {
            int width = view.getWidth();
            int height = view.getHeight();

            if (position < -1.0f) {
                // 屏幕上方外侧
                view.setAlpha(0);
            } else if (position <= 1.0f) {
                view.setAlpha(1f);
                view.setTranslationX(width * -position);
                view.setTranslationY(height * position);
            } else {
                // 屏幕下方外侧
                view.setAlpha(0);
            }
        }
    }

    public QkSolviRexVerticalViewPager(Context context) {
        this(context,null);
    }

    public QkSolviRexVerticalViewPager(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
        // Zeroing these lets onSizeChanged derive touch slop and minimum velocity from the real
        // size.
        touchSlop = 0;
        minimumVelocity = 0;
        flingDistance = 0;
        // The override in QkSolviRexViewPagerEx stores this transformer in its own field, and its
        // onPageScrolled applies it.
        setPageTransformer(false,new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
        setIgnoreXYDiffCompare(true);
    }


    @Override
    protected boolean canScroll(View view, boolean checkView, int dx, int dy, int x, int y) {
        int swappedY;
        // Only the top-level check on the pager itself is remapped; child checks get their
        // coordinates unchanged.
        if (!checkView && view == this){
            // 按宽高比例交换横纵坐标
            float width = getWidth();
            float height = getHeight();
            // swappedY must be computed before x is overwritten on the next line, or it would use
            // the already swapped value.
            swappedY = (int) ((x / width) * height);
            x = (int) ((y / height) * width);
        } else {
            swappedY = y;
        }
        return super.canScroll(view, checkView, dx, dy, x, swappedY);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return true;
    }

    /**
     * A child implementing WelleVex2CloseClickListener may decide for orientation 1.
     */
    @Override
    protected boolean canChildScroll(View view, int x, int y, int dx, int dy) {
        if (view instanceof WelleVex2CloseClickListener) {
            WelleVex2CloseClickListener listener = (WelleVex2CloseClickListener) view;
            if (listener.determineViewScrollInViewPager(1, dx)) {
                return listener.canViewScrollInViewPager(1, dx);
            }
        }
        // dx is passed as the vertical direction because, in the swapped frame, the base's
        // horizontal delta is the finger's vertical movement.
        return view.canScrollVertically(dx);
    }

    @Override
    public boolean canScrollHorizontally(int i) {
        return false;
    }

    /**
     * Gives access to the base's horizontal check, which the override above hides.
     */
    public boolean superCanScrollHorizontally(int i) {
        return super.canScrollHorizontally(i);
    }

    @Override
    protected void handleMotionEvent(MotionEvent motionEvent) {
        swapXY(motionEvent);
        super.handleMotionEvent(motionEvent);
        swapXY(motionEvent);
    }

    /**
     * 获取交换坐标后的横纵滚动位置
     */
    private int[] getRealScrollXY() {
        float width = getWidth();
        float height = getHeight();
        if (width == 0 || height == 0) {
            return new int[]{0, 0};
        }
        // The base scrolls along X, so its offset is mapped back; scrollX 2160 on a 1080×1920 view
        // gives realY = 2160/1080 × 1920 = 3840. A zero width or height returns (0, 0) to avoid
        // dividing by zero.
        int realX = (int) (getScrollY() / height * width);
        int realY = (int) (getScrollX() / width * height);
        return new int[]{realX, realY};
    }

    public int getRealScrollX() {
        return getRealScrollXY()[0];
    }

    public int getRealScrollY() {
        return getRealScrollXY()[1];
    }

    public void setMinimumVelocity(int i) {
        this.minimumVelocity = i;
    }

    @Override
    public int getOrientation() {
        return 1;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        // Integer math applied left to right: a scaled slop of 24 on a 1080×1920 view gives
        // 24×1080/1920 = 13, then 13/2 = 6. A positive slop from setTouchSlop is kept.
        if (touchSlop <= 0 && w > 0 && h > 0) {
            // 计算交换前后的XY比例
            int widthHeightTouchSlop = viewConfiguration.getScaledTouchSlop() * w / h / 2;
            touchSlop = widthHeightTouchSlop;
        }
        if (minimumVelocity <= 0 && w > 0 && h > 0) {
            float density = getContext().getResources().getDisplayMetrics().density;
            // For 1080×1920 at density 3 this gives 1920/1080 × 400 × 3 ≈ 2133.
            minimumVelocity = (int) ((h / (float) w) * 400.0f * density);
        }
    }

}
