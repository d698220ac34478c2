/*
 * Hosts one pop view's content and turns vertical drags on it into height-change callbacks, while
 * holding queued work until the next draw. configPopView (or setPopView) swaps in the content view
 * and a fresh TouchStateDispatcher, which the state-listener methods use and release drops.
 * onInterceptTouchEvent takes each gesture unless the DragTouchHandler claims it or has dragging
 * disabled. onTouchEvent then tracks raw Y and reports begin, per-move distances and end to the
 * ScrollListener. Runnables from addPendingRunnable run on the first pre-draw after
 * setThresholdOffsets.
 */
package com.alrivik.feature.answer.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.answer.FlowMelriLioController;
import com.alrivik.feature.study.main.universal.result.DragTouchHandler;
import com.alrivik.melrilio.PopViewContent;
import com.alrivik.melrilio.MelriLioLayer;
import com.alrivik.melrilio.MelriLioTouchHandler;

import java.util.ArrayList;
import java.util.List;

public class FlowMelriLioLayer extends MelriLioLayer {
    /**
     * Raw screen Y of the last reported position. It moves forward only when a step is reported,
     * so small moves add up until they pass the 3-pixel step.
     */
    private int lastTouchY;
    /**
     * System touch slop in pixels, scaled for the display. A vertical move must exceed it before a
     * drag begins.
     */
    private final int touchSlop;
    private DragTouchHandler touchListener;
    private TouchStateDispatcher touchHandler2;
    /**
     * Filled by addPendingRunnable and drained only by preDrawListener2, so tasks wait until
     * setThresholdOffsets arms the listener and the view next draws.
     */
    private final List<Runnable> pendingTasks = new ArrayList<>();
    public static final int IDLE_STATE = 0;
    private FlowMelriLioController.ScrollListener scrollListener;
    private static final int DRAG_STATE = 1;
    /**
     * Stays IDLE_STATE until a move passes touchSlop, then stays DRAG_STATE until ACTION_UP or
     * ACTION_CANCEL.
     */
    private int dragState = IDLE_STATE;

    private ViewTreeObserver.OnPreDrawListener preDrawListener2 = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Removed first so the queued tasks run once per arming, not on every frame.
            getViewTreeObserver().removeOnPreDrawListener(this);
            if (pendingTasks.size() > 0) {
                for (Runnable pendingTask : pendingTasks) {
                    pendingTask.run();
                }
                pendingTasks.clear();
            }
            // Returning false cancels the drawing pass in which the tasks ran.
            return false;
        }
    };
    private PopViewContent webView;

    public FlowMelriLioLayer(@NonNull Context context) {
        this(context, true);
    }

    public FlowMelriLioLayer(@NonNull Context context, boolean isRecyclable) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public FlowMelriLioLayer setTouchListener(DragTouchHandler touchListener) {
        this.touchListener = touchListener;
        return this;
    }

    @Override
    public MelriLioLayer setWebVieTouchListener(DragTouchHandler touchListener) {
        this.touchListener = touchListener;
        return this;
    }

    @Override
    public void setRecyclerMode(boolean isRecyclerMode) {

    }

    /**
     * touchHandler2 exists only between configPopView and release, so this method and
     * removeStateListener must be called in that span. Listeners added earlier are dropped when a
     * later configPopView replaces the dispatcher.
     */
    @Override
    public void addStateListener(MelriLioTouchHandler.ThresholdListener callback) {
        touchHandler2.addListener(callback);
    }

    @Override
    public void setPopView(PopViewContent webView, FrameLayout.LayoutParams params) {
        configPopView(webView, params, true);
    }

    @Override
    public void configPopView(PopViewContent webView, FrameLayout.LayoutParams params, boolean needRedirectClickEvent) {
        // Clearing first keeps a single content view in the layer when a pop view is replaced.
        removeAllViews();
        touchHandler2 = new TouchStateDispatcher();
        this.webView = webView;
        this.webView.setVisibility(VISIBLE);
        // The listener is installed only when redirection is requested and the content has no
        // listener of its own, so an existing listener is never replaced. setPopView always
        // requests redirection.
        if (!webView.getContentView().hasOnClickListeners() && needRedirectClickEvent) {
            webView.getContentView().setOnClickListener(v -> {
                // no-op listener so clicks on the content are consumed here
            });
        }
        addView(webView.getContentView(), params);
    }

    @Override
    public boolean hidePopView() {
        // Returns whether a pop view was there to hide. The view stays attached and only becomes
        // invisible.
        if (webView != null) {
            webView.setVisibility(INVISIBLE);
            return true;
        }
        return false;
    }

    /**
     * Tells listener where the pop view stands now (its thresholds, translation and threshold index),
     * so a listener that has just been attached, such as the page's JsonUtils, starts from the
     * current position.
     */
    public void reload(MelriLioTouchHandler.ThresholdListener listener) {
        MelriLioTouchHandler.CurrentState state = getCurrentState();
        if (listener == null || state == null) {
            return;
        }
        listener.onIndexSelected(state.thresholds, state.translationY, state.threshold);
    }

    @Override
    public void removeStateListener(MelriLioTouchHandler.ThresholdListener callback) {
        touchHandler2.removeListener(callback);
    }

    @Override
    public void setThresholdOffsets(long topOffset, long middleOffset, long bottomOffset) {
        // The offsets are not read, and the call only re-arms preDrawListener2. Removing before
        // adding keeps one registration when this is called several times before a draw.
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener2);
        getViewTreeObserver().addOnPreDrawListener(preDrawListener2);
        // Requests a draw so the pre-draw listener, and with it the pending tasks, runs.
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            // Defers to the base class only when the handler claims the event or dragging is off.
            // Otherwise, and also when no handler is set, the layer intercepts and the gesture
            // goes to onTouchEvent.
            if (touchListener.interceptTouch(event) || touchListener.isDisableDrag()) {
                return super.onInterceptTouchEvent(event);
            }
        }
        return true;
    }

    @Override
    public boolean showPopView() {
        if (webView != null) {
            webView.setVisibility(VISIBLE);
            return true;
        }
        return false;
    }

    @Override
    public void addPendingRunnable(Runnable runnable) {
        pendingTasks.add(runnable);
    }

    @Override
    public void release() {
        if (webView != null) {
            // Only done while a pop view is set, so a second call does nothing.
            removeAllViews();
            webView = null;
            touchHandler2 = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once a drag has started the handler is no longer consulted, so the gesture stays with
        // this layer until ACTION_UP or ACTION_CANCEL.
        if (touchListener != null && dragState != DRAG_STATE) {
            if (touchListener.interceptTouch(event) || touchListener.isDisableDrag()) {
                return super.onTouchEvent(event);
            }
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so the measure does not depend on where this
                // view sits on screen.
                lastTouchY = (int) event.getRawY();
                if (scrollListener != null) {
                    scrollListener.onThresholdChangeBegin();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                int distanceY = (int) (event.getRawY() - lastTouchY);
                // Example with touchSlop 24 and a down at Y 500: a move to 520 (distance 20) stays
                // idle, while a move to 530 (distance 30) starts the drag, moves lastTouchY to 530
                // and reports 30.
                if (Math.abs(distanceY) > touchSlop) {
                    dragState = DRAG_STATE;
                }
                if (dragState == DRAG_STATE) {
                    // Inside a drag, steps of 3 pixels or less are not reported and lastTouchY
                    // stays put. A move to 532 and then 535 therefore reports 5 at once. Positive
                    // values mean the finger moved down.
                    if (Math.abs(distanceY) > 3) {
                        lastTouchY = rawY;
                        if (scrollListener != null) {
                            scrollListener.onThresholdChange(distanceY);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting here lets the handler be consulted again for the next gesture.
                dragState = IDLE_STATE;
                if (scrollListener != null) {
                    scrollListener.onThresholdChangeEnd();
                }
                break;
        }
        // Every event that reaches this point is consumed, including ones outside a drag.
        return true;
    }

    public void setScrollListener(FlowMelriLioController.ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
