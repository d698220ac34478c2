/*
 * Moves a pop view vertically by translationY between three snap positions held in thresholds,
 * indexed bottom 0, middle 1 and top 2. The clamp and interval logic treat a larger translationY
 * as lower, with top ≤ middle ≤ bottom. onInterceptTouch decides from slop, expansion and the
 * content's touch target whether to take a gesture. onTouch then drags the view, and on release
 * either starts a fling or animates to the neighbouring position in the release direction. Moves
 * go through moveToPosition, which reports unsettled positions; selectThreshold reports settled
 * ones and the chosen index to the single ThresholdListener.
 */
package com.alrivik.melrilio;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;

import com.alrivik.brivanix.view.FlingHelper;

import app.context2.Logger2;

import app.sysinfo.DimenUtil;

import app.anim.easing.CubicBezierInterpolator;

import app.obdalin.TouchAnimationListener;
import app.obdalin.FlingEndCallback;

public class MelriLioTouchHandler {
    private final int touchSlop;
    /**
     * Release speed in px per second above which a fling replaces the snap animation; drags start
     * at touchSlop unless the slide threshold overrides it.
     */
    private final int flingThreshold;
    /**
     * Cap used when the VelocityTracker computes the release speed.
     */
    private final int maxFlingVelocity;
    private FlingHelper flingHelper;
    @ThresholdState
    private int thresholdIndex = ThresholdState.THRESHOLD_MIDDLE;
    private Threshold[] thresholds;
    private PopViewContent popView;
    private ThresholdListener listener;
    private Context context;
    private float downY;
    private float lastY;
    private boolean animationDisabled;
    private boolean touchEnabled = true;
    private boolean recyclerMode = false;
    /**
     * Set by markScrollUp and cleared at the end of each gesture in onTouch.
     */
    private boolean forceDrag = false;
    /**
     * Cleared when a fling starts. Set once dragTo selects early near the bottom margin, so
     * onFlingEnd does not select again.
     */
    private boolean flingStarted;
    private boolean isDragging = false;
    /**
     * Set on DOWN from the hit test; later events of a gesture that began outside the content are
     * never intercepted.
     */
    private boolean touchInsideView = false;
    private Rect hitRect = new Rect();
    private boolean isAnimating = false;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator = null;
    /**
     * True from a DOWN inside the content until the first drag MOVE, which uses it to report the
     * starting threshold once.
     */
    private boolean touchStarted = false;
    private int bottomMargin;
    private boolean slideEnabled;
    private int slideThreshold;

    /**
     * All positions start at 0, so every threshold matches translationY 0 until setThresholdValue
     * is called.
     */
    public MelriLioTouchHandler(@NonNull Context context, @NonNull PopViewContent popView) {
        this.context = context;
        this.popView = popView;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.touchSlop = configuration.getScaledTouchSlop();
        this.flingThreshold = DimenUtil.dpToPx(800.0F);
        this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        this.thresholds = new Threshold[]{
                new Threshold(ThresholdState.THRESHOLD_BOTTOM, 0),
                new Threshold(ThresholdState.THRESHOLD_MIDDLE, 0),
                new Threshold(ThresholdState.THRESHOLD_TOP, 0)
        };
    }

    /**
     * Changes the index only when translationY equals a position exactly; between positions the
     * previous value stays.
     */
    private void updateThresholdIndex() {
        boolean multiple = thresholds[0] == thresholds[1]
                || thresholds[1] == thresholds[2];
        if (popView.getTranslationY() == thresholds[0].getPosition()) {
            thresholdIndex = multiple ? ThresholdState.THRESHOLD_MIDDLE : ThresholdState.THRESHOLD_BOTTOM;
        } else if (popView.getTranslationY() == thresholds[1].getPosition()) {
            thresholdIndex = ThresholdState.THRESHOLD_MIDDLE;
        } else if (popView.getTranslationY() == thresholds[2].getPosition()) {
            thresholdIndex = ThresholdState.THRESHOLD_TOP;
        }
    }

    /**
     * Reads the target position when called, so later changes to it do not retarget a running
     * animation.
     */
    private void animateToThreshold(@ThresholdState final int index) {
        final int threshold = thresholds[index].getPosition();
        // No animation and no selection happen while the pop view is hidden.
        if (!isPopVisible()) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        final float start = popView.getTranslationY();
        animator = ValueAnimator.ofFloat(start, threshold);
        animator.setInterpolator(new CubicBezierInterpolator(0.43F, 0.0F, 0.58F, 1.0F));
        float distance = Math.abs(threshold - start);
        // About 500 ms per dpToPx(500) pixels of travel, at least 200 ms. Example: if dpToPx(500)
        // is 1000 px, 600 px takes 300 ms, and 100 px would take 50 ms, raised to 200.
        int duration = (int) Math.max(distance / DimenUtil.dpToPx(500.0F) * 500, 200);
        animator.setDuration(duration);
        animator.addUpdateListener(new TouchAnimationListener(this));
        animator.addListener(new Animator.AnimatorListener() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                if (!cancelled) {
                    selectThreshold(index);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimating = false;
                // Cancelling does not select the target index, so only the animation that replaces
                // it reports a selection.
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
        isAnimating = true;
    }

    @ThresholdState
    private int findThresholdIndex() {
        float position = popView.getTranslationY();
        for (int index = 0; index < thresholds.length; index++) {
            if (position == thresholds[index].getPosition()) {
                return index;
            }
        }
        return ThresholdState.THRESHOLD_NOT_SET;
    }

    @IntervalState
    private int currentInterval() {
        if (popView.getTranslationY() < thresholds[0].getPosition()
                && popView.getTranslationY() > thresholds[1].getPosition()) {
            return IntervalState.INTERVAL_LOWER;
        } else if (popView.getTranslationY() > thresholds[2].getPosition()
                && popView.getTranslationY() < thresholds[1].getPosition()) {
            return IntervalState.INTERVAL_UPPER;
        }
        return IntervalState.INTERVAL_THRESHOLD;
    }

    /**
     * At or above the top position; false while hidden.
     */
    private boolean isExpandedFully() {
        return isPopVisible() && (popView.getTranslationY() <= thresholds[2].getPosition());
    }

    private boolean isPopVisible() {
        return popView != null && popView.getVisibility() == View.VISIBLE;
    }

    /**
     * Reports the index held before a move begins, then the present position as settled.
     */
    private void notifyCurrentThreshold() {
        if (listener != null) {
            listener.onThresholdReached(thresholds, thresholdIndex);
        }
        notifyPosition(true, popView.getTranslationY());
    }

    /** Fling start/end from MelriLioTouchListener: marks the pop view as moving, as the snap animator does. */
    static void setAnimating(MelriLioTouchHandler handler, boolean animating) {
        handler.isAnimating = animating;
    }

    /** Fling end from MelriLioTouchListener: selects the threshold the fling went to, as the snap animator's end does. */
    static void snapToThreshold(MelriLioTouchHandler handler, @ThresholdState int index) {
        handler.selectThreshold(index);
    }

    /**
     * The only sender of onIndexSelected; the state it passes equals the index, since Threshold i
     * is built with state i.
     */
    private void selectThreshold(@ThresholdState int threshold) {
        if (threshold < 0) {
            Logger2.e("invalid index");
            return;
        }
        thresholdIndex = threshold;
        float translationY = popView.getTranslationY();
        notifyPosition(true, translationY);
        if (listener != null) {
            listener.onIndexSelected(thresholds, translationY, thresholds[thresholdIndex].getState());
        }
    }

    // bottomMargin大于0时，位置不超过底部阈值减去bottomMargin
    public void moveToPosition(float translationY) {
        if (bottomMargin > 0) {
            // Example: bottom position 900 and margin 100 cap translationY at 800; upward moves
            // are never limited here.
            float bottomEdge = thresholds[0].getPosition() - bottomMargin;
            if (translationY > bottomEdge) {
                translationY = bottomEdge;
            }
        }
        popView.setTranslationY(translationY);
        // The index is updated before listeners hear of the move, so a landing exactly on a
        // position is already reflected.
        updateThresholdIndex();
        notifyPosition(false, translationY);
    }

    /**
     * The interval is computed from the pop view's translationY, not from the value passed in.
     */
    private void notifyPosition(boolean settled, float translationY) {
        if (listener != null) {
            listener.onPositionChanged(thresholds, translationY, currentInterval(), thresholdIndex, settled);
        }
    }

    /**
     * Applies one step of a drag or fling between two adjacent positions, clamped to the span
     * between them. Returns dragAmount while the step stays inside the span; otherwise, or when
     * the view is hidden, it returns Integer.MIN_VALUE.
     */
    public static int dragTo(MelriLioTouchHandler handler, boolean scrollDown, int fromIndex, int toIndex, int dragAmount) {
        float dragTo = dragAmount;
        boolean consumed = false;
        if (handler.isPopVisible()) {
            float next = handler.popView.getTranslationY() + dragTo;
            // For the from/to pairs onTouch builds, fromPos is the smaller position and toPos the
            // larger, in both directions. Example: bottom 900 and middle 500, scrolling up from
            // bottom to middle, still give the range 500 to 900.
            float fromPos = scrollDown ? handler.thresholds[fromIndex].getPosition() : handler.thresholds[toIndex].getPosition();
            float toPos = scrollDown ? handler.thresholds[toIndex].getPosition() : handler.thresholds[fromIndex].getPosition();

            boolean inRange = false;
            if (next < fromPos) {
                dragTo = fromPos;
            } else if (next > toPos) {
                dragTo = toPos;
            } else {
                dragTo = next;
                inRange = true;
            }
            // Once a step passes the bottom margin edge, toIndex is selected at once, only once
            // per fling, and isAnimating clears so touches work again; the view is not moved on
            // that step. Example: bottom 900, margin 100, a step ending at 850 triggers it.
            if (handler.bottomMargin > 0 && dragTo > handler.thresholds[0].getPosition() - handler.bottomMargin && !handler.flingStarted) {
                handler.flingStarted = true;
                handler.isAnimating = false;
                handler.selectThreshold(toIndex);
            } else {
                handler.moveToPosition(dragTo);
                consumed = inRange;
            }
        }
        return consumed ? dragAmount : Integer.MIN_VALUE;
    }

    /**
     * index must be 0 to 2. This neither moves the view nor updates thresholdIndex.
     */
    public void setThresholdValue(@ThresholdState int index, int position) {
        thresholds[index].setPosition(position);
    }

    /**
     * Turns on the slide threshold set by setSlideThreshold: while on, a finger must move that far
     * (instead of the system touch slop) before the layer takes the gesture as a drag.
     */
    public void setSlideEnabled(boolean enabled) {
        this.slideEnabled = enabled;
    }

    /** The same as setSlideEnabled. */
    public void setInterceptEnabled(boolean enabled) {
        setSlideEnabled(enabled);
    }

    /** The same as setSlideEnabled. */
    public void setNestedScroll(boolean enabled) {
        setSlideEnabled(enabled);
    }

    /** Distance in px a finger must move before the layer starts a drag, while the slide threshold is on. */
    public void setSlideThreshold(int thresholdPx) {
        this.slideThreshold = thresholdPx;
    }

    /** The same as setSlideThreshold. */
    public void setDragThreshold(int thresholdPx) {
        setSlideThreshold(thresholdPx);
    }

    /** The same as setSlideThreshold. */
    public void setThresholdPx(int thresholdPx) {
        setSlideThreshold(thresholdPx);
    }

    /**
     * Example: enabled with 48 gives 48; enabled with 0 falls back to touchSlop.
     */
    private int dragSlop() {
        return slideEnabled && slideThreshold > 0 ? slideThreshold : touchSlop;
    }

    public void setRecyclerMode(boolean enable) {
        this.recyclerMode = enable;
    }

    /**
     * Only a negative velocityY sets forceDrag; other values leave it unchanged.
     */
    public void markScrollUp(int velocityX, int velocityY) {
        if (velocityY < 0) {
            forceDrag = true;
        }
    }

    @Nullable
    public CurrentState getCurrentState() {
        if (popView != null) {
            return new CurrentState(popView.getTranslationY(), thresholds, findThresholdIndex(), currentInterval());
        }
        return null;
    }

    /**
     * Decides whether the layer takes the gesture from its child; once isDragging is set, the rest
     * of the gesture goes to onTouch.
     */
    public boolean onInterceptTouch(MotionEvent event) {
        if (!touchEnabled || !isPopVisible()) {
            return false;
        }
        int action = MotionEventCompat.getActionMasked(event);
        // The end of a gesture clears isDragging, so the next gesture must pass the slop test
        // again.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isDragging = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && !touchInsideView) {
            return false;
        }
        // 拦截正在执行的动画事件
        if (isAnimating) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // downY anchors the slop test, and lastY is the base for onTouch's incremental
                // moves.
                downY = event.getY();
                lastY = event.getY();
                boolean contains;
                if (isPopVisible()) {
                    popView.getHitRect(hitRect);
                    contains = hitRect.contains((int) event.getX(), (int) event.getY());
                } else {
                    contains = false;
                }
                touchInsideView = contains;
                if (touchInsideView) {
                    touchStarted = true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    return true;
                }
                // A positive diff means the finger has moved down since the DOWN.
                float diff = event.getY() - downY;
                lastY = event.getY();
                // 如果当前状态已经是展开的，则先让web处理滚动事件
                if (diff > dragSlop() && isExpandedFully() && popView.checkTouchTarget(event) == 0
                        && (!popView.isWebViewReady() || forceDrag || recyclerMode)) {
                    // Example: touchSlop 16, fully expanded, diff 20, target 0 and recyclerMode
                    // true start a drag; diff -20 does not, since upward moves stay with the
                    // content. This branch does not call onDragStarted.
                    isDragging = true;
                    return true;
                }

                // Below full expansion, a move past the slop in either direction starts a drag and
                // tells the content.
                if (!isExpandedFully() && Math.abs(diff) > dragSlop()) {
                    isDragging = true;
                    if (popView != null) {
                        popView.onDragStarted();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        // 拦截正在执行的动画事件
        if (isAnimating) {
            return true;
        }
        // Only gestures that onInterceptTouch accepted are handled.
        if (!isDragging) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                // Each MOVE adds only the distance since the previous event.
                float diff = event.getY() - lastY;
                lastY = event.getY();
                boolean requestThreshold = touchStarted;
                if (popView != null) {
                    // Clamped between the top and bottom positions. Example: top 100, bottom 900,
                    // current 880 and diff 50 give 900.
                    float newTranslationY = Math.max(thresholds[2].getPosition(),
                            Math.min(thresholds[0].getPosition(), popView.getTranslationY() + diff));
                    // Runs before the move, so the threshold reported below is the one the drag
                    // started from.
                    updateThresholdIndex();
                    if (requestThreshold) {
                        notifyCurrentThreshold();
                    }
                    moveToPosition(newTranslationY);
                }
                touchStarted = false;
            }
            break;
            case MotionEvent.ACTION_CANCEL:
                touchStarted = false;
                isDragging = false;
                forceDrag = false;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                isDragging = false;
                touchStarted = false;
                forceDrag = false;
                lastY = event.getY();

                if (isPopVisible()) {
                    int velocity = 0;
                    if (velocityTracker != null) {
                        // Velocity in px per second, capped at maxFlingVelocity; a positive value
                        // means the finger moved down.
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        velocity = (int) velocityTracker.getYVelocity();
                    }
                    // Zero velocity counts as upward.
                    boolean scrollDown = velocity > 0;
                    @ThresholdState int from, to;
                    int interval = currentInterval();
                    // The target is the neighbour in the release direction, not the nearest
                    // position. Example: top 100, middle 500, release at 450 with velocity 0 gives
                    // UPPER, from MIDDLE to TOP, so it goes to 100.
                    switch (interval) {
                        case IntervalState.INTERVAL_UPPER:
                            from = scrollDown ? ThresholdState.THRESHOLD_TOP : ThresholdState.THRESHOLD_MIDDLE;
                            to = scrollDown ? ThresholdState.THRESHOLD_MIDDLE : ThresholdState.THRESHOLD_TOP;
                            break;
                        case IntervalState.INTERVAL_LOWER:
                            from = scrollDown ? ThresholdState.THRESHOLD_MIDDLE : ThresholdState.THRESHOLD_BOTTOM;
                            to = scrollDown ? ThresholdState.THRESHOLD_BOTTOM : ThresholdState.THRESHOLD_MIDDLE;
                            break;
                        default:
                            // On a position or outside the intervals, the exact match is selected,
                            // or nothing when there is none, and the view stays where it is.
                            selectThreshold(findThresholdIndex());
                            if (velocityTracker != null) {
                                velocityTracker.recycle();
                                velocityTracker = null;
                            }
                            return true;
                    }
                    // 根据fling速度决定是否使用fling
                    if (Math.abs(velocity) > flingThreshold) {
                        if (flingHelper == null) {
                            flingHelper = new FlingHelper(context, 5000L);
                        }
                        // Cleared so that dragTo may select early once during this fling.
                        flingStarted = false;
                        flingHelper.setListener(new FlingEndCallback(this, scrollDown, from, to));
                        flingHelper.setCallback(new FlingCallback(this, to));
                        flingHelper.startFling(velocity);
                    } else if (!animationDisabled) {
                        animateToThreshold(to);
                    }
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            default:

        }
        return true;
    }

    /**
     * Only clears isDragging; the velocity tracker and touchStarted stay until the gesture's UP or
     * CANCEL.
     */
    public void cancelDrag() {
        isDragging = false;
    }

    public void setAnimationDisabled(boolean animationDisabled) {
        this.animationDisabled = animationDisabled;
    }

    public void setTouchEnabled(boolean enable) {
        this.touchEnabled = enable;
    }

    public void setBottomMargin(int margin) {
        bottomMargin = margin;
    }

    @SetThresholdResult
    public int setThreshold(@ThresholdState int index, boolean animated, boolean clearTop) {
        if (popView == null) {
            return SetThresholdResult.FAIL;
        }
        if (index < 0 || index >= thresholds.length) {
            return SetThresholdResult.FAIL;
        }
        if (!clearTop && (isDragging || isAnimating)) {
            return SetThresholdResult.FAIL;
        }
        final int nextThreshold = thresholds[index].getPosition();
        final float translationY = popView.getTranslationY();
        // 如果已经在目标状态中
        if (thresholdIndex == index && translationY == nextThreshold) {
            return SetThresholdResult.NOT_CHANGE;
        }
        if (animated) {
            // Reports the index being left before moving.
            notifyCurrentThreshold();
            animateToThreshold(index);
        } else {
            // A running animator is cancelled so that its end does not select another index
            // afterwards.
            if (animator != null) {
                animator.cancel();
            }
            notifyCurrentThreshold();
            moveToPosition(nextThreshold);
            selectThreshold(index);
        }
        return SetThresholdResult.WILL_DO_CHANGE;
    }

    public void setListener(ThresholdListener listener) {
        this.listener = listener;
    }

    /**
     * Values also serve as indices into thresholds; NOT_SET means no exact match.
     */
    public @interface ThresholdState {

        int THRESHOLD_NOT_SET = -1;
        /**
         * 底部阈值
         */
        int THRESHOLD_BOTTOM = 0;
        /**
         * 中部阈值
         */
        int THRESHOLD_MIDDLE = 1;
        /**
         * 顶部阈值
         */
        int THRESHOLD_TOP = 2;
    }

    public @interface IntervalState {

        /**
         * 位于阈值上，或不在两个阈值之间
         */
        int INTERVAL_THRESHOLD = 0;
        /**
         * 中部阈值和顶部阈值之间
         */
        int INTERVAL_UPPER = 1;
        /**
         * 底部阈值和中部阈值之间
         */
        int INTERVAL_LOWER = 2;
    }

    /**
     * position is a translationY value; state is fixed at construction and equals the threshold's
     * index.
     */
    public static class Threshold {
        @ThresholdState
        private int state;
        private int position;

        Threshold(@ThresholdState int state, int position) {
            this.state = state;
            this.position = position;
        }

        public int getState() {
            return state;
        }

        public int getPosition() {
            return position;
        }

        void setPosition(int position) {
            this.position = position;
        }
    }

    public @interface SetThresholdResult {
        int FAIL = -1;
        // 成功，当前状态已经是该state
        int NOT_CHANGE = 0;
        // 成功，但是后续会触发状态改变
        int WILL_DO_CHANGE = 1;
    }

    /**
     * Built by getCurrentState; threshold is NOT_SET while the view is between positions.
     */
    public static class CurrentState {
        public final float translationY;
        public final Threshold[] thresholds;
        @ThresholdState
        public final int threshold;
        @IntervalState
        public final int interval;

        public CurrentState(float translationY, Threshold[] thresholds, @ThresholdState int threshold, @IntervalState int interval) {
            this.translationY = translationY;
            this.thresholds = thresholds;
            this.threshold = threshold;
            this.interval = interval;
        }
    }

    /**
     * fromLocal receives true for settled positions (a selection, or the start of a move) and
     * false for each step of a move.
     */
    public interface ThresholdListener {

        void onPositionChanged(Threshold[] thresholds, float current, @IntervalState int intervalState,
                               @ThresholdState int thresholdState, boolean fromLocal);

        /**
         * Sent at the first drag move and before setThreshold moves, with the index being left.
         */
        void onThresholdReached(Threshold[] thresholds, @ThresholdState int state);

        void onIndexSelected(Threshold[] thresholds, float current, @ThresholdState int state);
    }

    /**
     * Blocks touches, and setThreshold without clearTop, while the fling runs.
     */
    static void onFlingStart(MelriLioTouchHandler handler) {
        handler.isAnimating = true;
    }

    /** A fling ended: settle on toIndex, unless the fling already selected it. */
    static void onFlingEnd(MelriLioTouchHandler handler, int toIndex) {
        handler.isAnimating = false;
        if (!handler.flingStarted) {
            handler.selectThreshold(toIndex);
        }
    }
}
