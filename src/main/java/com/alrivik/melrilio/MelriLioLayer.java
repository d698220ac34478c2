/*
 * A FrameLayout that hosts one pop content view and lets it be dragged or moved between three
 * vertical snap positions. configPopView builds a fresh MelriLioTouchHandler for the content, plus
 * a TouchStateDispatcher that passes the handler's events on to registered listeners. Touch events
 * go to that handler unless the DragTouchHandler claims them. Snap positions arrive as packed
 * mode/value longs and are stored. On the next pre-draw, once the content is measured, they become
 * pixel thresholds; that pass also applies the initial state once and runs queued runnables. A
 * search callback is held while a threshold change is pending, then reloaded when the change is
 * selected or replaced.
 */
package com.alrivik.melrilio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.searchweb.window.SearchContainerPopListener;
import com.alrivik.feature.searchweb.window.SearchContentContainer;
import com.alrivik.feature.study.main.universal.result.DragTouchHandler;

import app.sysinfo.DimenUtil;

import app.obdalin.TouchAreaConsumer;
import app.obdalin.TouchStateConsumer;

import util.ListUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 搜索结果弹出式浮层
 */
public class MelriLioLayer extends FrameLayout {

    /**
     * The current content. It is null before configPopView and after release, and the methods that
     * use it check for null first.
     */
    @Nullable
    private PopViewContent popView;
    /**
     * Recreated by every configPopView, so listeners added earlier are not carried over to a later
     * content; null until the first configPopView and again after release.
     */
    private TouchStateDispatcher stateDispatcher;
    /**
     * Also recreated per configPopView; its thresholds stay at 0 until applyOffsets fills them.
     */
    private MelriLioTouchHandler touchHandler;

    private boolean initPopPosition;
    // 默认不展开
    private boolean initExpanded;
    /**
     * State passed to the handler's setThreshold the first time applyOffsets runs after
     * applyInitState; initExpanded goes in as its animated flag.
     */
    @MelriLioTouchHandler.ThresholdState
    private int thresholdState;
    /**
     * Callback of the latest threshold change that reported WILL_DO_CHANGE. It is reloaded with
     * true when a selection arrives, or with false when a newer change replaces it.
     */
    private SearchWindowCallback searchCallback;
    /**
     * When set, and it claims an event or reports drag disabled, the event goes to FrameLayout's
     * default handling instead of the touch handler.
     */
    private DragTouchHandler webTouchListener;
    /**
     * One-shot: setThresholdOffsets registers it, and it removes itself after applying offsets and
     * draining pendingRunnables.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Only when both flags are set, and only once until release clears preDrawPending, is
            // the content pushed down by its own measured height before the thresholds are
            // applied.
            if (initPopPosition && initExpanded) {
                if (touchHandler != null && !preDrawPending) {
                    preDrawPending = true;
                    View view = popView != null ? popView.getContentView() : null;
                    if (view != null) {
                        view.setTranslationY(view.getMeasuredHeight());
                    }
                }
            }
            // Runs even when the content has not been measured yet; applyOffsets then does
            // nothing, and the thresholds wait for a later setThresholdOffsets or
            // refreshPopPosition.
            applyOffsets();
            getViewTreeObserver().removeOnPreDrawListener(this);
            // Queued runnables run after the offsets step whether or not it applied anything, and
            // are then dropped.
            if (!pendingRunnables.isEmpty()) {
                for (Runnable r : pendingRunnables) {
                    r.run();
                }
                pendingRunnables.clear();
            }
            // Returning false cancels the current drawing pass.
            return false;
        }
    };

    private boolean preDrawPending = false;

    /**
     * Filled by addPendingRunnable and run only from the pre-draw listener; release does not clear
     * it.
     */
    private List<Runnable> pendingRunnables = new ArrayList<>();
    /**
     * Each offset is packed by packInts: mode in the high 32 bits, and in the low 32 bits a value
     * that goes through DimenUtil.dpToPx. A packed 0 has mode 0, which applyOffsets skips, so that
     * threshold keeps its old position.
     */
    private long topOffset = 0;
    private long middleOffset = 0;
    private long bottomOffset = 0;

    /**
     * When false, computed positions are clamped to at least 0; the one-argument constructor sets
     * it to true.
     */
    private final boolean allowNegativeOffset;

    /**
     * Whether the initial setThreshold has been issued; applyInitState and release clear it.
     */
    private boolean layoutApplied;

    /**
     * Converts the three packed offsets into positions on the touch handler, then issues the
     * initial setThreshold once. It needs a measured content view (width above 0) and a handler;
     * without them it returns and changes nothing.
     */
    private void applyOffsets() {
        View view = popView != null ? popView.getContentView() : null;
        if (view == null || view.getMeasuredWidth() <= 0 || touchHandler == null) {
            return;
        }

        // The order bottom, middle, top matches threshold indices 0, 1 and 2.
        long[] offsets = new long[]{bottomOffset, middleOffset, topOffset};
        for (int index = 0; index < offsets.length; index++) {
            long offset = offsets[index];
            // The arithmetic shift recovers the mode, and the int cast recovers the value with its
            // sign.
            int mode = (int) (offset >> 32);
            final int value = (int) offset;
            // mode为2时按距顶部计算，为1时按内容高度减去该值计算；不允许负数时截断到0
            if (mode == 2) {
                int top = DimenUtil.dpToPx(value);
                if (!allowNegativeOffset) {
                    top = Math.max(0, top);
                }
                touchHandler.setThresholdValue(index, top);
            } else if (mode == 1) {
                // Example: a measured height of 1200 px and a value whose dpToPx is 300 px give
                // position 900. With allowNegativeOffset false, a result of -50 becomes 0.
                int top = view.getMeasuredHeight() - DimenUtil.dpToPx(value);
                if (!allowNegativeOffset) {
                    top = Math.max(0, top);
                }
                touchHandler.setThresholdValue(index, top);
            }
        }
        if (!layoutApplied) {
            // clearTop true lets this run even while the handler is dragging or animating.
            touchHandler.setThreshold(thresholdState, initExpanded, true);
            layoutApplied = true;
        }
    }

    public MelriLioLayer(@NonNull Context context, boolean allowNegativeOffset) {
        super(context);
        this.allowNegativeOffset = allowNegativeOffset;
    }

    public MelriLioLayer(@NonNull Context context) {
        this(context, true);
    }

    /**
     * Both ints are masked to 32 bits so a negative value cannot sign-extend into the mode half.
     * Example: packInts(2, -10) gives 0x2FFFFFFF6, which applyOffsets decodes back to mode 2 and
     * value -10.
     */
    public static long packInts(@CALCULATE_MODE int mode, int value) {
        return ((mode & 0xffffffffL) << 32) | (value & 0xffffffffL);
    }

    @Nullable
    public MelriLioTouchHandler.CurrentState getCurrentState() {
        return touchHandler != null ? touchHandler.getCurrentState() : null;
    }

    public MelriLioTouchHandler getTouchHandler() {
        return touchHandler;
    }

    /**
     * configPopView must come first, because the dispatcher is created there.
     */
    public void addStateListener(MelriLioTouchHandler.ThresholdListener listener) {
        stateDispatcher.addListener(listener);
    }

    public void removeStateListener(MelriLioTouchHandler.ThresholdListener listener) {
        stateDispatcher.removeListener(listener);
    }

    public void setPopView(PopViewContent popViewWrapper, FrameLayout.LayoutParams params) {
        configPopView(popViewWrapper, params, true);
    }

    /**
     * Replaces any existing content, handler and dispatcher. It does not reset layoutApplied or
     * preDrawPending, so after a second configPopView without release the initial state is applied
     * again only if applyInitState is called.
     */
    public void configPopView(PopViewContent popViewWrapper, FrameLayout.LayoutParams params, boolean click) {
        removeAllViews();
        stateDispatcher = new TouchStateDispatcher();
        touchHandler = new MelriLioTouchHandler(getContext(), popViewWrapper);
        // The dispatcher is the handler's only listener; outside listeners attach to it through
        // addStateListener.
        touchHandler.setListener(stateDispatcher);
        popView = popViewWrapper;
        popViewWrapper.setVisibility(VISIBLE);
        // 子弹框的content defaul是没有点击事件的，额外处理，防止穿透
        if (!popViewWrapper.getContentView().hasOnClickListeners() && click) {
            popViewWrapper.getContentView().setOnClickListener(v -> {
            });
        }
        addView(popViewWrapper.getContentView(), params);
    }

    /**
     * INVISIBLE keeps the content's layout but fails the handler's visibility checks, so it
     * ignores touches and starts no animation. Returns false only when no content is set.
     */
    public boolean hidePopView() {
        if (popView != null) {
            popView.setVisibility(INVISIBLE);
            return true;
        }
        return false;
    }

    public boolean showPopView() {
        if (popView != null) {
            popView.setVisibility(VISIBLE);
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The DragTouchHandler is asked first on every event; if it claims the event or drag is
        // disabled, FrameLayout's default decides.
        if (webTouchListener != null && (webTouchListener.interceptTouch(ev) || webTouchListener.isDisableDrag())) {
            return super.onInterceptTouchEvent(ev);
        }
        if (touchHandler != null) {
            return touchHandler.onInterceptTouch(ev);
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (webTouchListener != null && (webTouchListener.interceptTouch(event) || webTouchListener.isDisableDrag())) {
            return super.onTouchEvent(event);
        }
        if (touchHandler != null) {
            return touchHandler.onTouch(event);
        }
        return false;
    }

    /**
     * Runs on the next pre-draw pass this layer's listener handles, which follows the next
     * setThresholdOffsets.
     */
    public void addPendingRunnable(Runnable runnable) {
        pendingRunnables.add(runnable);
    }

    /**
     * Only a negative velocityY has an effect. It lets the next downward drag start while fully
     * expanded, even if the web view is ready.
     */
    public void notifyVelocityChange(int velocityX, int velocityY) {
        if (touchHandler != null) {
            touchHandler.markScrollUp(velocityX, velocityY);
        }
    }

    /**
     * Does nothing when no content is set. Resets the one-time flags, so a later configPopView and
     * setThresholdOffsets repeat the initial positioning; queued runnables and stored offsets are
     * kept.
     */
    public void release() {
        if (popView != null) {
            layoutApplied = false;
            preDrawPending = false;
            removeAllViews();
            popView = null;
            stateDispatcher = null;
            touchHandler = null;
        }
    }

    public void setDragEnable(boolean b) {
        if (touchHandler != null) {
            touchHandler.setTouchEnabled(b);
        }
    }

    // 为true且初始展开时，preDraw中先将内容平移到自身高度的位置
    public void setInitPopPositionBeforeAnimate(boolean value) {
        initPopPosition = value;
    }

    /**
     * Not expanded, so the first threshold application moves there without animation.
     */
    public void setInitState(@MelriLioTouchHandler.ThresholdState int value) {
        applyInitState(value, false);
    }

    /**
     * Needs configPopView first. In recycler mode a fully expanded layer takes downward drags even
     * when the web view is ready.
     */
    public void setRecyclerMode(boolean enable) {
        touchHandler.setRecyclerMode(enable);
    }

    public MelriLioLayer setWebVieTouchListener(DragTouchHandler listener) {
        this.webTouchListener = listener;
        return this;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MUST_INVOKE {

    }

    /**
     * Takes effect on the next applyOffsets, which needs a pre-draw started by setThresholdOffsets
     * or refreshPopPosition.
     */
    public void applyInitState(@MelriLioTouchHandler.ThresholdState int state, boolean expand) {
        layoutApplied = false;
        thresholdState = state;
        initExpanded = expand;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CALCULATE_MODE {

    }

    /**
     * 设置三个阈值的偏移，每个值由packInts生成
     *
     * @param top    顶部位置
     * @param middle 中部位置
     * @param bottom 底部位置
     */
    public void setThresholdOffsets(long top, long middle, long bottom) {
        this.topOffset = top;
        this.middleOffset = middle;
        this.bottomOffset = bottom;
        // Removing first keeps the listener registered only once, however often this is called.
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        // Requests a draw so that the pre-draw pass comes.
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener sits on the window's observer; once detached, getViewTreeObserver() is
        // another one and the listener could not remove itself, cancelling every draw.
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    }

    /** The same as setThresholdOffsets (three packInts positions: top, middle, bottom). */
    public void setPopPositions(long top, long middle, long bottom) {
        setThresholdOffsets(top, middle, bottom);
    }

    /**
     * Moves the pop view to the translationY offset, animated over duration ms (at once for 0 or
     * less); the touch handler follows each position as if dragged there.
     */
    public void setPopViewOffset(int offset, int duration) {
        if (popView == null || touchHandler == null) {
            return;
        }
        final MelriLioTouchHandler handler = touchHandler;
        if (duration <= 0) {
            handler.moveToPosition(offset);
            return;
        }
        // Starts from the content view's current translationY, and each frame goes through
        // moveToPosition. So bottomMargin clamping and unsettled position events apply, but no
        // index selection is reported when it ends.
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofFloat(popView.getContentView().getTranslationY(), offset);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> handler.moveToPosition((float) animation.getAnimatedValue()));
        animator.start();
    }

    /** Recomputes the thresholds from the current offsets on the next pre-draw. */
    public void refreshPopPosition() {
        setThresholdOffsets(topOffset, middleOffset, bottomOffset);
    }

    /** The same as configPopView: the content becomes the layer's pop view. */
    public void addContentView(PopViewContent content, FrameLayout.LayoutParams params, boolean click) {
        configPopView(content, params, click);
    }

    /**
     * Links the handler's result to search content reloads; any non-null callback passed here is
     * cast to SearchContainerPopListener.
     */
    public void setThreshold(@MelriLioTouchHandler.ThresholdState int state, boolean animated, boolean clearTop, SearchWindowCallback callback) {
        final int code = touchHandler.setThreshold(state, animated, clearTop);
        // The change finishes later. An earlier stored callback is reloaded with false as
        // replaced, and this one waits for onIndexSelected.
        if (code == MelriLioTouchHandler.SetThresholdResult.WILL_DO_CHANGE) {
            if (searchCallback != null) {
                SearchContentContainer.reloadContent(((SearchContainerPopListener) searchCallback).container, false);
            }
            searchCallback = callback;
        } else if (code == MelriLioTouchHandler.SetThresholdResult.NOT_CHANGE) {
            if (callback != null) {
                SearchContentContainer.reloadContent(((SearchContainerPopListener) callback).container, true);
            }
        } else {
            if (callback != null) {
                SearchContentContainer.reloadContent(((SearchContainerPopListener) callback).container, false);
            }
        }
    }

    public interface SearchWindowCallback {

    }

    /**
     * An inner class, so it reads and clears the layer's searchCallback. The listener list is
     * copy-on-write, so listeners may add or remove themselves during dispatch.
     */
    public class TouchStateDispatcher implements MelriLioTouchHandler.ThresholdListener {

        private List<MelriLioTouchHandler.ThresholdListener> listeners = new CopyOnWriteArrayList<>();

        public void addListener(MelriLioTouchHandler.ThresholdListener listener) {
            listeners.add(listener);
        }

        public void removeListener(MelriLioTouchHandler.ThresholdListener listener) {
            listeners.remove(listener);
        }


        @Override
        public void onPositionChanged(MelriLioTouchHandler.Threshold[] thresholds, float translationY, int interval, int threshold, boolean done) {
            // Hands the listeners and a TouchStateConsumer built from this event's arguments to
            // ListUtil.forEach.
            ListUtil.forEach(listeners, new TouchStateConsumer(thresholds, translationY, interval, threshold, done));
        }

        @Override
        public void onThresholdReached(MelriLioTouchHandler.Threshold[] thresholds, int threshold) {
            ListUtil.forEach(listeners, new TouchAreaConsumer(thresholds, threshold));
        }

        @Override
        public void onIndexSelected(MelriLioTouchHandler.Threshold[] thresholds, float translationY, int threshold) {
            // The pending search callback is reloaded with true before listeners hear of the
            // selection. It is cleared so a later selection does not reload it again.
            if (searchCallback != null) {
                SearchContentContainer.reloadContent(((SearchContainerPopListener) searchCallback).container, true);
                searchCallback = null;
            }
            if (listeners != null) {
                for (MelriLioTouchHandler.ThresholdListener l : listeners) {
                    l.onIndexSelected(thresholds, translationY, threshold);
                }
            }
        }
    }
}
