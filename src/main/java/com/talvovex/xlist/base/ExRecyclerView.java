/*
 * RecyclerView subclass that adds scrolling to a position with a pixel offset, a timed smooth
 * scroll to the top, a switch that ignores touch, and setting the touch slop by reflection. It
 * also discards exceptions from layout, touch handling and detached-view removal.
 * scrollToPositionWithOffset jumps to an off-screen position and retries once on a posted task.
 * scrollToPositionSafely smooth-scrolls there instead and retries once when scrolling goes idle,
 * with the scrollPending, ready and target fields shared between the request and the scroll
 * listener.
 */
package com.talvovex.xlist.base;

import android.animation.Animator;
import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.uc.util.base.thread.ThreadManager;

import java.lang.reflect.Field;

public class ExRecyclerView extends RecyclerView {

    /**
     * When false, both touch interception and touch handling return false, so the list does not
     * consume touch gestures.
     */
    private boolean touchScrollable = true;

    /**
     * Set to false just before the idle-time retry so that the retry cannot start another smooth
     * scroll; it is set back to true at the end of every scrollToPositionWhenReady call.
     */
    private boolean ready = true;
    private int targetOffset;

    private int targetPosition;
    /**
     * True while a smooth scroll started by scrollToPositionWhenReady is running and its target
     * still needs an exact offset scroll.
     */
    private boolean scrollPending;

    public ExRecyclerView(Context context)
    {
        super(context);
        this.addOnScrollListener(new RecyclerView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                // Retry the pending scroll once the smooth scroll has settled
                if ((newState == 0) && (ExRecyclerView.this.scrollPending))
                {
                    ExRecyclerView.this.scrollPending = false;
                    ExRecyclerView.this.ready = false;
                    ExRecyclerView.this.scrollToPositionSafely(ExRecyclerView.this.targetPosition, ExRecyclerView.this.targetOffset);
                }
            }
        });
    }

    private LimitedSmoothScroller defaultSmoothScroller;

    private LimitedSmoothScroller getDefaultSmoothScroller()
    {
        if (this.defaultSmoothScroller == null)
        {
            // Fallback used only to estimate durations in smoothScrollToTop when the layout
            // manager is neither Ex type; it never supplies a direction.
            this.defaultSmoothScroller = new LimitedSmoothScroller(this.getContext())
            {

                @Override
                public PointF computeScrollVectorForPosition(int position)
                {
                    return null;
                }
            };
        }
        return this.defaultSmoothScroller;
    }

    private LimitedSmoothScroller getExLinearSmoothScroller()
    {
        Object scroller = null;
        if ((this.getLayoutManager() instanceof ExLinearLayoutManager))
        {
            scroller =  ((ExLinearLayoutManager) this.getLayoutManager()).getSmoothScroller();
        } else if ((this.getLayoutManager() instanceof ExGridLayoutManager)) {
            scroller = ((ExGridLayoutManager) this.getLayoutManager()).getSmoothScroller();
        }
        // Prefers the layout manager's own scroller when it is an ExLinearLayoutManager or
        // ExGridLayoutManager.
        return (LimitedSmoothScroller) (scroller == null ? this.getDefaultSmoothScroller() : scroller);
    }

    private void scrollToPositionInternal(boolean smooth, int position, int offset, boolean callLater)
    {
        try
        {
            RecyclerView.LayoutManager layoutManager = this.getLayoutManager();
            View view = null;
            if (layoutManager != null) {
                view = layoutManager.findViewByPosition(position);
            }

            // Orientation 0 is horizontal and 1 is vertical, as in RecyclerView;
            // getMoveToOrientation applies only when the layout manager is not one of the Ex
            // types.
            int ori = this.getMoveToOrientation();
            if ((layoutManager instanceof ExLinearLayoutManager))
            {
                ori = ((ExLinearLayoutManager) this.getLayoutManager()).getOrientation();
            } else if ((layoutManager instanceof ExGridLayoutManager)) {
                ori = ((ExGridLayoutManager) this.getLayoutManager()).getOrientation();
            }

            if (view != null)
            {
                // Moves the view's leading edge to offset pixels from the list start along one
                // axis; for example, vertical with top 300 and offset 50 gives dy 250 and dx 0.
                int dx = ori == 0 ? view.getLeft() - offset : 0;
                int dy = ori == 1 ? view.getTop() - offset : 0;
                if (smooth) {
                    this.smoothScrollBy(dx, dy);
                } else {
                    this.scrollBy(dx, dy);
                }

            } else {
                // The target is not laid out yet, so jump to attach it, then retry once on a
                // posted task with callLater false, which applies the offset if the view exists by
                // then.
                this.scrollToPosition(position);
                if (callLater)
                {
                    ThreadManager.postDelayed(2, new Runnable() {
                        @Override
                        public void run() {
                            ExRecyclerView.this.scrollToPositionInternal(smooth, position, offset, false);
                        }
                    }, 0L);
                }
            }
        } catch (Exception e) {
        }

    }

    private void scrollToPositionWhenReady(int position, int offset)
    {
        RecyclerView.LayoutManager layoutManager = this.getLayoutManager();
        View view = null;
        if (layoutManager != null) {
            view = layoutManager.findViewByPosition(position);
        }
        // Unlike scrollToPositionInternal, this defaults to vertical for any other layout manager
        // and does not consult getMoveToOrientation.
        int ori = 1;
        if ((layoutManager instanceof ExLinearLayoutManager))
        {
            ori = ((ExLinearLayoutManager) layoutManager).getOrientation();
        } else if ((layoutManager instanceof ExGridLayoutManager)) {
            ori = ((ExGridLayoutManager) layoutManager).getOrientation();
        }
        if (view != null)
        {
            if (ori == 1) {
                this.scrollBy(0, view.getTop() - offset);
            } else {
                this.scrollBy(view.getLeft() - offset, 0);
            }

        } else {
            // A smooth scroll starts only outside the idle retry, and the target and offset are
            // recorded so the listener can apply the exact offset once scrolling settles; if the
            // view is still missing on the retry, nothing further happens.
            if (this.ready)
            {
                this.smoothScrollToPosition(position);
                this.scrollPending = true;
                this.targetPosition = position;
                this.targetOffset = offset;
            }

        }
        this.ready = true;
    }

    protected int getMoveToOrientation()
    {
        return 1;
    }

    public void scrollToPositionSafely(int position, int offset)
    {
        try
        {
            this.scrollToPositionWhenReady(position, offset);
        } catch (Exception e) {
        }
    }

    public void scrollToPositionWithOffset(boolean smooth, int position, int offset)
    {
        this.scrollToPositionInternal(smooth, position, offset, true);
    }

    public void smoothScrollToTop(final android.animation.Animator.AnimatorListener animatorListener) {
        // The duration is estimated from the current vertical scroll offset and capped by
        // LimitedSmoothScroller; an offset of 0 gives 0 and an immediate jump.
        int offset = this.computeVerticalScrollOffset();
        final long duration = this.getExLinearSmoothScroller().computeScrollDuration(offset);
        if (duration == 0L)
        {
            super.scrollToPosition(0);
            if (animatorListener != null) {
                animatorListener.onAnimationEnd(null);
            }
        }
        else {
            super.smoothScrollToPosition(0);
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After the estimated duration plus 10 ms, an instant jump makes sure the list
                    // ends at the top before the listener receives onAnimationEnd with a null
                    // Animator.
                    ExRecyclerView.super.scrollToPosition(0);
                    if (animatorListener != null) {
                        animatorListener.onAnimationEnd(null);
                    }

                }
            }, duration + 10L);
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e)
    {
        return this.touchScrollable && super.onInterceptTouchEvent(e);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        try
        {
            super.onLayout(changed, l, t, r, b);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
        try
        {
            return this.touchScrollable && super.onTouchEvent(e);
        } catch (Exception ex) {
            return false;
        }
    }

    @Override
    protected void removeDetachedView(View child, boolean animate)
    {
        try
        {
            super.removeDetachedView(child, animate);
        } catch (Exception e) {
        }
    }

    public void setTouchScrollable(boolean scrollable)
    {
        this.touchScrollable = scrollable;
    }

    public void setTouchSlop(int slop)
    {
        try
        {
            // Writes RecyclerView's private mTouchSlop field by reflection; any failure, such as
            // the field not being found, is silently ignored.
            Field field = RecyclerView.class.getDeclaredField("mTouchSlop");
            field.setAccessible(true);
            field.setInt(this, slop);
        } catch (Throwable e) {
        }

    }
}
