/*
 * Hosts one content view and slides it vertically through translationY between three resting
 * positions: folded (only a bottom strip of foldHeight pixels showing), expanded (top edge at
 * expandTopMargin) and exited (pushed below the bottom). SwipeTouchHelper turns touch events into
 * live drag progress through applyProgress. When the finger lifts, LayoutTouchCallback picks a
 * target and plays the shared StateAnimator. The animator's listener reads its fromState and
 * toState fields, which must be set before each start, and on end either commits the new state
 * through updateState or snaps back. Progress listeners hear every frame, while state listeners
 * hear only real changes; positions depend on getHeight, so the first placement waits for
 * onLayout.
 */
package com.uc.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 支持 上拉展开 & 下拉折叠的 FrameLayout
 */
public class SwipeExpandLayout extends FrameLayout {

    /**
     * Consulted when a drag starts; when it is null, the layout takes every vertical drag that
     * passes the touch slop.
     */
    private OnChildScrollCallback childScrollCallback;
    /**
     * Runs 0 to 1, and only its animated fraction is used, mapped onto a position by
     * applyProgress. setState and the release handlers share it, and each cancels a running run
     * before starting its own.
     */
    private final StateAnimator stateAnimator = StateAnimator.create(0f, 1f);
    /**
     * Copy-on-write sets let a listener register during a callback without disturbing the loop,
     * and adding the same listener twice has no effect.
     */
    private final Set<OnStateChangeListener> stateChangeListeners = new CopyOnWriteArraySet<>();
    private final Set<OnProgressListener> progressListeners = new CopyOnWriteArraySet<>();
    /**
     * The only child that moves; the addView override keeps it above any other children.
     */
    private final View contentView;
    /**
     * Translation in pixels of the content's top edge when expanded; onMeasure also shortens the
     * content by this amount.
     */
    private int expandTopMargin = 0;
    /**
     * Pixels left visible when folded, so the folded translation is getHeight() minus this value.
     */
    private int foldHeight;
    /**
     * How far a downward release must pass a resting position before the state changes; shorter
     * moves play back. The default is 5 dp converted with the display density, so 10 px at density
     * 2.
     */
    private int dragDownChangedStateLimitY =
            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0F, getResources().getDisplayMetrics());
    /**
     * The same threshold for upward moves, measured above foldY from FOLD and above the bottom
     * from EXIT.
     */
    private int dragUpChangedStateLimitY =
            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0F, getResources().getDisplayMetrics());
    /**
     * Used by setState and by slow releases; fling releases compute their own shorter duration.
     */
    private long animatorDuration = 400L;
    /**
     * Applied only by setState, because release animations switch the animator to linear or
     * quint-decelerate curves.
     */
    private TimeInterpolator animatorInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * When true, a drag or release from EXPAND can only head toward EXIT.
     */
    private boolean disableSwipeBackToFold = false;

    /**
     * 为 true 时暂停拖动，直到下一次手指上滑时恢复
     */
    private boolean canScrollAfterScrolledUp = false;
    /**
     * 是否可以拖动
     */
    private boolean canScroll = true;
    /**
     * 为 true 时不能拖动到折叠位置以上
     */
    private boolean disableScrollToExpandState = false;
    /**
     * Built in a field initializer, which runs after the FrameLayout constructor, so getContext
     * already returns a valid context here.
     */
    private final SwipeTouchHelper touchHelper = new SwipeTouchHelper(getContext(), new LayoutTouchCallback(this));
    /** 当前状态 */
    State state;
    /** 状态变化的时候，需要过渡动画，用StateAnimator模拟 */
    private final AnimationStateListener animationListener;
    /** runnable在onLayout时调用,保证layout后应用state时，才能获取getheight的值 */
    private Runnable pendingLayoutAction;

    /**
     * Starts folded.
     */
    public SwipeExpandLayout(View contentView, int foldHeight) {
        this(contentView, State.FOLD, foldHeight);
    }

    /**
     * contentView must be assigned before addView is called below, because the addView override
     * calls contentView.bringToFront.
     */
    public SwipeExpandLayout(View contentView, State initialState, int foldHeight) {
        super(contentView.getContext());

        this.contentView = contentView;
        // A clickable content view consumes the touch stream, so the rest of the gesture keeps
        // arriving here through onInterceptTouchEvent.
        this.contentView.setClickable(true);
        this.state = initialState;
        this.foldHeight = foldHeight;

        // On end, a reverse run (the cancelled flag) puts the content back at fromState and leaves
        // state unchanged. A forward run commits toState and reports autoSettle as fromDrag. Both
        // flags are then cleared, so the next setState run starts clean.
        animationListener = new AnimationStateListener(initialState) {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (stateAnimator.getCancelled()) {
                    applyStateTranslation(fromState);
                } else {
                    updateState(toState, stateAnimator.getAutoSettle());
                }

                stateAnimator.setCancelled(false);
                stateAnimator.setAutoSettle(false);
            }

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // getAnimatedFraction is already shaped by the interpolator. In a reverse run the
                // fraction is flipped so the content moves back toward fromState; a fraction of
                // 0.3 gives a factor of 0.7.
                float factor = animation.getAnimatedFraction();
                if (stateAnimator.getCancelled()) {
                    factor = 1 - factor;
                }

                applyProgress(fromState, toState, factor);
            }

        };

        stateAnimator.addUpdateListener(animationListener);
        stateAnimator.addListener(animationListener);
        stateAnimator.setDuration(animatorDuration);
        // Overwritten by setState and the release handlers before each start.
        stateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Before the first layout getHeight is 0, so placing the content now would put FOLD at
        // minus foldHeight; the action therefore waits for onLayout. It reads state at run time,
        // so later state changes are honoured.
        pendingLayoutAction = new Runnable() {
            @Override
            public void run() {
                applyStateTranslation(state);
            }
        };
    }

    /**
     * Jumps straight to a state's resting translation, with no animation and no listeners. With a
     * 1200 px layout, foldHeight 200 and margin 100, FOLD is 1000, EXPAND is 100 and EXIT is 1200.
     */
    final void applyStateTranslation(State state) {
        final float dest;
        switch (state) {
            case FOLD:
                dest = getHeight() - foldHeight;
                break;

            case EXPAND:
                dest = expandTopMargin;
                break;
            case EXIT:
                dest = getHeight();
                break;

            default:
                dest = 0;
                break;
        }

        applyTranslationY(dest);
    }

    private void applyTranslationY(float translationY) {
        contentView.setTranslationY(translationY);
    }

    /** 根据起止状态和进度设置contentView的位置，并通知进度监听 */
    private void applyProgress(State fromState, State toState, float factor) {
        // Interpolates linearly along the segment between the two resting positions, with factor 0
        // at fromState and 1 at toState. With height 1200, foldHeight 200 and margin 0, FOLD to
        // EXPAND at 0.25 gives 0 + 1000 * 0.75 = 750. Pairs with no segment, including from equal
        // to to, hold at fromState.
        final float maxY = getHeight();
        final float foldY = maxY - foldHeight;
        switch (fromState) {
            case FOLD:
                if (toState == State.EXPAND) {
                    float offset = (foldY - expandTopMargin) * (1 - factor);
                    float y = expandTopMargin + offset;
                    applyTranslationY(y);
                } else if (toState == State.EXIT) {
                    float offset =  foldHeight * factor;
                    float y = foldY + offset;
                    applyTranslationY(y);
                }else{
                    applyTranslationY(foldY);
                }
                break;
            case EXPAND:
                if (toState == State.FOLD) {
                    float offset = (foldY - expandTopMargin) * factor;
                    float y = expandTopMargin + offset;
                    applyTranslationY(y);
                } else if (toState == State.EXIT) {
                    float offset =  (maxY - expandTopMargin) * factor;
                    float y = expandTopMargin + offset;
                    applyTranslationY(y);
                }else{
                    applyTranslationY(expandTopMargin);
                }
                break;
            case EXIT:
                if (toState == State.EXPAND) {
                    float offset = (maxY - expandTopMargin) * (1 - factor);
                    float y = expandTopMargin + offset;
                    applyTranslationY(y);
                } else if (toState == State.FOLD) {
                    float offset =  foldHeight * (1 - factor);
                    float y = foldY + offset;
                    applyTranslationY(y);
                }else{
                    applyTranslationY(maxY);
                }
                break;
            default:
                break;
        }

        // Called on every drag move and every animation frame, with the same factor used for the
        // position.
        if (progressListeners.size() > 0) {
            for (OnProgressListener l : progressListeners) {
                if (l != null) {
                    l.onProgress(fromState, toState, factor);
                }
            }
        }
    }

    /**
     * The translation is applied even when the state is unchanged, so a finished animation always
     * lands exactly on the resting spot; listeners fire only for a real change.
     */
    private void updateState(State targetState, boolean fromDrag) {
        applyStateTranslation(targetState);

        State fromState = state;
        if (targetState == fromState) {
            return;
        }
        state = targetState;

        if (stateChangeListeners.size() > 0) {
            for (OnStateChangeListener l : stateChangeListeners) {
                if (l != null) {
                    l.onStateChanged(fromState, targetState, fromDrag);
                }
            }
        }
    }

    /** 判断自己是否被拖动 */
    private boolean isBeingDragged() {
        return touchHelper.isDragging();
    }

    /** 状态发生变化的回调*/
    public void addStateChangeListener(OnStateChangeListener l) {
        if (l != null) {
            stateChangeListeners.add(l);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Keeps contentView drawn and hit-tested above every other child, including children added
        // after it.
        super.addView(child, index, params);
        contentView.bringToFront();
    }

    /**
     * Null listeners are dropped; each registered listener hears every drag move and every
     * animation frame.
     */
    public void addProgressListener(OnProgressListener l) {
        if (l != null) {
            progressListeners.add(l);
        }
    }

    /** 切换到指定状态，animation为true时播放过渡动画 */
    public void setState(State toState, boolean animation) {
        // Ignored during a finger drag, and when the request is for the current state with no
        // animation running. A running animation is cancelled first. ValueAnimator.cancel also
        // fires onAnimationEnd, which settles that run at one of its ends before the new fromState
        // is read.
        if (toState != null && !isBeingDragged() && (toState != state || stateAnimator.isRunning())) {
            if (stateAnimator.isRunning()) {
                stateAnimator.cancel();
            }
            if (animation) {
                // Duration and interpolator are restored here because release animations leave
                // their own values on the shared animator.
                stateAnimator.setDuration(this.animatorDuration);
                this.stateAnimator.setInterpolator(this.animatorInterpolator);
                animationListener.fromState = state;
                animationListener.toState = toState;

                stateAnimator.start();
            } else {
                // autoSettle is false at this point, so listeners receive fromDrag false.
                updateState(toState, false);
            }
        }
    }

    public int getExpandTopMargin() {
        return expandTopMargin;
    }

    public State getState() {
        return state;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the helper decides a drag has begun, the event is taken from the children; the
        // superclass call still runs, but its result is ignored.
        boolean intercept = touchHelper.shouldIntercept(ev);
        if (intercept) {
            /** 拦截时仍先交给父类处理该事件 */
            super.onInterceptTouchEvent(ev);
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The pending action runs once, on the first layout after it was queued. Otherwise a size
        // change puts the content back at its resting spot, except mid-drag or mid-animation,
        // where the content would jump.
        if (pendingLayoutAction != null) {
            pendingLayoutAction.run();
            pendingLayoutAction = null;
        } else if (changed && !isBeingDragged() && !stateAnimator.isRunning()) {
            applyStateTranslation(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int totalHeight = getMeasuredHeight();

        // The content is measured shorter by expandTopMargin, so at EXPAND, with the translation
        // equal to the margin, its bottom meets the layout's bottom. A 1200 px layout with margin
        // 100 gives content 1100 px tall.
        final int vSpec = expandTopMargin;
        final int h = totalHeight - vSpec;
        final int hSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);

        contentView.measure(
                widthMeasureSpec,
                hSpec
        );
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true while dragging keeps the rest of the gesture coming here; the superclass
        // handler still runs either way.
        final boolean result = touchHelper.handleTouch(event);
        if (result) {
            super.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 五次方减速插值器，
     * 输入与输出取值范围均为0~1
     */
    private static final Interpolator quintDecelerateInterpolator =
            new Interpolator() {

                @Override
                public float getInterpolation(float input) {
                    // Computes (x-1)^5 + 1, which rises steeply and then flattens toward 1; an
                    // input of 0.5 gives 0.96875. Forward releases use it so the content settles
                    // gently.
                    return ((input - 1) * (input - 1) * (input - 1) * (input - 1) * (input - 1) + 1);
                }
            };

    /**
     * Receives finger lifts from SwipeTouchHelper and turns them into a settle animation; the
     * helper also reaches the layout through its layout field.
     */
    private static class LayoutTouchCallback implements SwipeTouchHelper.TouchCallback {

        final SwipeExpandLayout layout;

        LayoutTouchCallback(SwipeExpandLayout layout) {
            this.layout = layout;
        }

        /** 根据松手位置选择目标状态并播放归位动画 */
        private void animateRelease(float releaseY, long duration) {
            // The release point picks the target: above foldY heads toward EXPAND, below foldY
            // toward EXIT or FOLD. playTime is the share of the path already covered, so the
            // animation resumes from the current spot. With height 1200, foldHeight 200, margin 0
            // and duration 400, content at 600 from FOLD gives playTime = 400 * 400 / 1000 = 160.
            final float maxY = layout.getHeight();
            final float foldY = maxY - layout.foldHeight;
            final float y = layout.contentView.getTranslationY();
            State fromState = layout.state;
            State toState = layout.state;
            /** 未越过状态切换的限界时反向播放，回到原状态 */
            boolean reverse = false;
            long playTime;
            switch (layout.state) {
                case FOLD:
                    if (releaseY <= foldY) {
                        // From FOLD, a release within dragUpChangedStateLimitY above foldY plays
                        // back to FOLD instead of expanding.
                        if (releaseY > foldY - layout.dragUpChangedStateLimitY) {
                            reverse = true;
                        }
                        toState = State.EXPAND;
                        playTime = (long) (duration * ((foldY - y) / (foldY - layout.expandTopMargin)));
                        break;
                    }
                    // Below foldY, the content moves on toward EXIT only after travelling at least
                    // dragDownChangedStateLimitY below foldY.
                    if (releaseY < foldY + layout.dragDownChangedStateLimitY) {
                        reverse = true;
                    }
                    toState = State.EXIT;
                    // The covered share is the distance below foldY over foldHeight; content at
                    // 1100 with foldHeight 200 and height 1200 gives (200 - 100) / 200, half the
                    // duration.
                    playTime = (long) (duration * ((layout.foldHeight - (maxY - y)) / layout.foldHeight));
                    break;
                case EXPAND:
                    // Fold is skipped here: EXPAND runs straight to EXIT unless the release is
                    // within the down limit below expandTopMargin.
                    if (layout.disableSwipeBackToFold) {
                        if (releaseY < layout.dragDownChangedStateLimitY + layout.expandTopMargin) {
                            reverse = true;
                        }
                        toState = State.EXIT;
                        playTime = (long) (duration * ((y - layout.expandTopMargin) / (maxY - layout.expandTopMargin)));
                        break;
                    }
                    if (releaseY <= foldY) {
                        toState = State.FOLD;
                        playTime = (long) (duration * ((y - layout.expandTopMargin) / (foldY - layout.expandTopMargin)));
                        if (releaseY - layout.expandTopMargin < layout.dragDownChangedStateLimitY) {
                            reverse = true;
                        }
                        break;
                    }
                    if (releaseY - layout.expandTopMargin < layout.dragDownChangedStateLimitY) {
                        reverse = true;
                    }
                    // A release below foldY from EXPAND is animated on the fold-to-exit segment,
                    // as if the motion started from FOLD.
                    fromState = State.FOLD;
                    toState = State.EXIT;
                    playTime = (long) (duration * ((layout.foldHeight - (maxY - y)) / layout.foldHeight));
                    break;
                case EXIT:
                    // From EXIT, any release above foldY heads for EXPAND over the fold-to-expand
                    // segment, with no play-back check.
                    if (releaseY <= foldY) {
                        fromState = State.FOLD;
                        toState = State.EXPAND;
                        playTime = (long) (duration * ((foldY - y) / (foldY - layout.expandTopMargin)));
                        break;
                    }
                    // Releases within dragUpChangedStateLimitY of the bottom play back to EXIT.
                    if (releaseY > maxY - layout.dragUpChangedStateLimitY) {
                        reverse = true;
                    }
                    toState = State.FOLD;
                    // The covered share is the distance above the bottom over foldHeight.
                    playTime = (long) (duration * ((maxY - y) / layout.foldHeight));
                    break;
                default:
                    playTime = duration;
                    break;
            }

            // The full duration is kept and playTime seeks into it, so the closer the content
            // already is to the target, the shorter the remaining run.
            layout.stateAnimator.setDuration(duration);
            layout.animationListener.fromState = fromState;
            layout.animationListener.toState = toState;
            // reverse is stored as the cancelled flag. That flag flips the factor in
            // onAnimationUpdate and sends onAnimationEnd back to fromState without changing state.
            // autoSettle reports the change as driven by a drag.
            layout.stateAnimator.setCancelled(reverse);
            layout.stateAnimator.setAutoSettle(true);
            layout.stateAnimator.start();
            if (reverse) {
                // Seeking to duration minus playTime makes the flipped factor start at the current
                // position. With foldY 1000, margin 0 and duration 400, a release at 995 from FOLD
                // gives playTime 2 and a seek to 398. The linear fraction is 0.995, so the factor
                // is 0.005 and the content starts at 995, then returns to 1000.
                layout.stateAnimator.setCurrentPlayTime(duration - playTime);
                layout.stateAnimator.setInterpolator(new LinearInterpolator());
                layout.stateAnimator.start();
            } else {
                // Forward runs seek to playTime and use the quint curve, so the position follows
                // the curved fraction rather than the raw share of time.
                layout.stateAnimator.setCurrentPlayTime(playTime);
                layout.stateAnimator.setInterpolator(quintDecelerateInterpolator);
                layout.stateAnimator.start();
            }
            Log.e("SwipeExpandLayout", "handleReleaseAndFling  setCurrentPlayTime=" + playTime + "   duration=" + duration);
        }

        public void onDragRelease() {


            // While canScrollAfterScrolledUp pauses dragging, a release does nothing and the
            // content stays where it is.
            if(!layout.canScroll){
                return;
            }
            // Cancelling fires the earlier run's onAnimationEnd, which places the content at one
            // end of that run before the current translation is read.
            if (layout.stateAnimator.isRunning()) {
                layout.stateAnimator.cancel();
            }

            final float maxY = layout.getHeight();
            final float foldY = maxY - layout.foldHeight;
            final float y = layout.contentView.getTranslationY();
            /** 不允许拖动到折叠位置以上时直接返回 */
            if(layout.disableScrollToExpandState && y <= foldY){
                return ;
            }


            // A slow release counts as a release at the current position, using the configured
            // duration.
            animateRelease(y, layout.animatorDuration);
        }

        /**
         * 手指快速滑动后松手
         * @param velocityY
         */
        public void onFlingRelease(int velocityY) {

            if(!layout.canScroll){
                return;
            }
            // ratio is 1 for the slowest fling and falls to 0 at maxFlingVelocity; half the
            // maximum velocity gives 0.5.
            float ratio = Math.max(1 - Math.abs(velocityY) / (float) layout.touchHelper.maxFlingVelocity, 0);

            if (layout.stateAnimator.isRunning()) {
                layout.stateAnimator.cancel();
            }

            final float maxY = layout.getHeight();
            final float foldY = maxY - layout.foldHeight;
            final float preSrcY = layout.contentView.getTranslationY();
            float destY;
            // The projected release point is the current translation plus the velocity in pixels
            // per second, clamped between expandTopMargin and the layout height. At 800 with a
            // velocity of -1500, the projection is -700, which is clamped to the margin.
            if(preSrcY + velocityY < layout.expandTopMargin) {
                destY = layout.expandTopMargin;
            }else {
                destY = preSrcY + velocityY > maxY ? maxY : preSrcY + velocityY;
            }

            Log.e("SwipeExpandLayout", "onFlingRelease  velocityY="+velocityY+"    transY="+destY+"  mContentView.getTranslationY()="+layout.contentView.getTranslationY());
            final float y = layout.contentView.getTranslationY();
            /** 不允许拖动到折叠位置以上时直接返回 */
            if(layout.disableScrollToExpandState && y <= foldY){
                return ;
            }


            /**
             * 动画播放时长
             * 速率velocityY越大，时长越短
             */
            long newDuration = (long) (ratio * 150.0F + 150.0F);

            switch (layout.state) {
                /** 在Exit状态快滑的时候，不越过折叠点 */
                case EXIT: {
                    // From EXIT, a fling starting below foldY is held just below it, at foldY + 1,
                    // so animateRelease targets FOLD rather than EXPAND.
                    if(y > foldY && destY < foldY){
                        destY = foldY+1;
                    }
                    break;
                }
                case EXPAND: {
                    /**
                     * 如果 disableSwipeBackToFold = true，则在EXPAND状态下只容许拉到EXIT状态
                     */
                    if(layout.disableSwipeBackToFold){
                        break;
                    }

                    /** 展开状态快滑时，不越过折叠点 */
                    if(y < foldY && destY > foldY){
                        destY = foldY-1;
                    }

                    break;
                }
                default: {
                    break;
                }
            }


            animateRelease(destY, newDuration);
        }
    }

    /**
     * Carries the from and to states of the current run. setState and animateRelease write them
     * just before each start, and the update and end callbacks read them.
     */
    private static abstract class AnimationStateListener extends AnimatorListenerAdapter
            implements ValueAnimator.AnimatorUpdateListener {

        public State fromState;
        public State toState;

        AnimationStateListener(State startState) {
            fromState = startState;
            toState = startState;
        }
    }

    /** 状态切换动画，附带反向播放与自动归位的标记 */
    private static class StateAnimator extends ValueAnimator {

        /**
         * cancelled marks a reverse run back to fromState, not a call to cancel(); autoSettle
         * marks a run started by a finger release.
         */
        private boolean cancelled;
        private boolean autoSettle;

        /** 创建指定取值的动画 */
        public static StateAnimator create(float... values) {
            // The shared instance uses the values 0 and 1, but the callbacks read only the
            // fraction, never the animated value.
            StateAnimator animator = new StateAnimator();
            animator.setFloatValues(values);

            return animator;
        }

        public boolean getAutoSettle() {
            return autoSettle;
        }

        public boolean getCancelled() {
            return cancelled;
        }

        public void setAutoSettle(boolean autoSettle) {
            this.autoSettle = autoSettle;
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

    }

    /**
     * Follows one gesture at a time: it decides when a move becomes a drag, feeds drag progress to
     * the layout and reports the release velocity. Each ACTION_DOWN resets its per-gesture flags.
     */
    private static class SwipeTouchHelper {
        private static final String TAG = "TouchScroll";

        private final int touchSlop;
        private final int minFlingVelocity;
        private final int maxFlingVelocity;
        private VelocityTracker velocityTracker;
        TouchCallback callback;
        /** 是否被拖动 */
        private boolean dragging = false;
        /** 手指点相关 */
        private int activePointerId = -1;
        /**
         * Set once the finger passes touchSlop on either axis, so the drag decision is made only
         * once per gesture.
         */
        private boolean slopExceeded = false;
        /**  是否在外部区域 */
        private boolean outsideContent = false;
        /** 为true时，水平方向超过touchSlop也开始拖动 */
        private boolean ignoreHorizontal = false;

        /**
         * The Y used for drag deltas; handleTouch advances it only while dragging, so before that
         * the slop test measures from the down point.
         */
        private int lastY;
        private int lastX;

        public SwipeTouchHelper(Context context, TouchCallback callback) {
            this.callback = callback;
            this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            this.minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
            this.maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        }

        /**  判断点是否落在contentView区域内 */
        private boolean isInsideContent(float x, float y) {
            // The content's visible area runs from its current translation to the bottom, so
            // touches above it land outside.
            SwipeExpandLayout layout = ((LayoutTouchCallback) callback).layout;
            RectF rect = new RectF();
            rect.set(0.0F, layout.contentView.getTranslationY(), layout.getWidth(), layout.getHeight());
            return rect.contains(x, y);
        }

        /**  手指抬起时，checkpointerid逻辑 */
        private void handlePointerUp(MotionEvent ev) {
            final int actionIndex = ev.getActionIndex();
            final int pointerId = ev.getPointerId(actionIndex);
            if (pointerId == activePointerId) {
                // Hands tracking to the other of the first two pointers and clears the velocity
                // samples, so the swap does not register as a fling.
                final int newPointerIndex = actionIndex == 0 ? 1 : 0;
                lastY = (int) ev.getY(newPointerIndex);
                activePointerId = ev.getPointerId(newPointerIndex);
                if (velocityTracker != null) {
                    velocityTracker.clear();
                }
            }
        }

        /** 判断子view是否可滚动 */
        boolean childConsumesScroll(int dy) {
            // A childScrollCallback returning true means the child takes this move, and a null
            // callback means the layout takes it. dy is positive when the finger moved up.
            if (callback != null) {
                SwipeExpandLayout owner = ((LayoutTouchCallback) callback).layout;
                return owner.childScrollCallback != null
                        && owner.childScrollCallback.canChildScroll(
                                owner, owner.contentView, owner.state, dy
                        );
            }

            return true;
        }

        public boolean isDragging() {
            return dragging;
        }

        /** 该touchdispatch事件是否在父dispatch中拦截 */
        public boolean shouldIntercept(MotionEvent ev) {

            final int action = ev.getAction();

            // Once a gesture starts outside the content, the rest of it is never intercepted.
            if (outsideContent && action != MotionEvent.ACTION_DOWN) {
                return false;
            }

            // move 事件拦截不必进行其他判断
            if (action == MotionEvent.ACTION_MOVE && dragging) {
                return true;
            }

            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE: {
                    final int acId = activePointerId;
                    if (acId == -1) {
                        break;
                    }
                    final int pointerIndex = ev.findPointerIndex(acId);
                    if (pointerIndex == -1) {
                        Log.e(TAG, "Invalid pointerId=" + acId
                                + " in onInterceptTouchEvent");
                        break;
                    }
                    final int y = (int) ev.getY(pointerIndex);
                    final int x = (int) ev.getX(pointerIndex);
                    final int dy = lastY - y;
                    final int yDiff = Math.abs(y - lastY);
                    final int xDiff = Math.abs(x - lastX);
                    // Decided once per gesture: a mostly horizontal move past the slop starts no
                    // drag unless ignoreHorizontal is set. Otherwise the drag starts only if the
                    // child does not take the scroll.
                    if (!slopExceeded && (yDiff > touchSlop || xDiff > touchSlop)) {
                        slopExceeded = true;
                        if (yDiff <= touchSlop && !ignoreHorizontal) {
                            break;
                        }
                        dragging = !childConsumesScroll(dy);
                        lastY = y;
                        if (velocityTracker == null) {
                            velocityTracker = VelocityTracker.obtain();
                        }
                        velocityTracker.addMovement(ev);
                        // Keeps ancestors from intercepting the rest of the gesture, whether or
                        // not this layout ends up dragging.
                        if (callback != null) {
                            ((LayoutTouchCallback) callback).layout.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                break;

                case MotionEvent.ACTION_POINTER_UP: {
                    handlePointerUp(ev);
                }
                break;

                case MotionEvent.ACTION_DOWN: {

                    // Every DOWN resets the gesture: the inside test, the flags and a fresh
                    // velocity tracker.
                    final int y = (int) ev.getY();
                    final int x = (int) ev.getX();
                    outsideContent = !isInsideContent(x, y);
                    dragging = false;
                    slopExceeded = false;
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    lastY = y;
                    lastX = x;
                    activePointerId = ev.getPointerId(0);
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    } else {
                        velocityTracker.clear();
                    }
                    velocityTracker.addMovement(ev);
                }
                break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {

                    // Ends tracking for this gesture; the release itself is handled in
                    // handleTouch.
                    dragging = false;
                    activePointerId = -1;
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                }
                break;
            }

            if (dragging) {
                return true;
            } else {
                return false;
            }
        }

        public boolean handleTouch(MotionEvent ev) {

            final int maskedAction = ev.getActionMasked();

            // Same outside rule as shouldIntercept: the gesture is ignored until the next DOWN.
            if (outsideContent && maskedAction != MotionEvent.ACTION_DOWN) {
                return false;
            }

            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }

            switch (maskedAction) {
                case MotionEvent.ACTION_MOVE: {
                    /** 首先找到初始的PointerId对应的index，找不到则跳过 */
                    final int activeIndex = ev.findPointerIndex(activePointerId);
                    if (activeIndex == -1) {
                        Log.e(TAG, "Invalid pointerId=" + activePointerId + " in onTouchEvent");
                        break;
                    }

                    final int y = (int) ev.getY(activeIndex);
                    // rawDiffY is positive when the finger moved up since lastY.
                    int rawDiffY = lastY - y;
                    final int x = (int) ev.getX(activeIndex);
                    final int rawDiffX = lastX - x;

                    if (!slopExceeded) {
                        if (Math.abs(rawDiffY) > touchSlop || Math.abs(rawDiffX) > touchSlop) {
                            slopExceeded = true;
                            if (callback != null) {
                                ((LayoutTouchCallback) callback).layout.requestDisallowInterceptTouchEvent(true);
                            }
                            // Same drag decision as in shouldIntercept, for moves that reach
                            // onTouchEvent before a drag has started.
                            dragging = (Math.abs(rawDiffY) > touchSlop || ignoreHorizontal)
                                    && !childConsumesScroll(rawDiffY);
                            // With touchSlop 8, a first move of 20 px up applies only 12 px.
                            if (rawDiffY > 0) {
                                /** 减去mTouchSlop，保持滑动距离的连贯性 */
                                rawDiffY -= touchSlop;
                            } else {
                                rawDiffY += touchSlop;
                            }
                        }
                    }

                    if (dragging) {
                        if (callback != null) {


                            SwipeExpandLayout layout = ((LayoutTouchCallback) callback).layout;
                            /**
                             * 手指上滑时重置canScrollAfterScrolledUp，恢复可拖动
                             */
                            if(layout.canScrollAfterScrolledUp && rawDiffY > 0){
                                layout.canScrollAfterScrolledUp = false;
                                layout.canScroll = true;
                            }


                            if(layout.canScroll ){
                                /** 最大Y(全屏)，foldY(折叠),y0(当前translationY) */
                                final float maxY = layout.getHeight();
                                final float foldY = maxY - layout.foldHeight;
                                final float y0 = layout.contentView.getTranslationY();

                                // dy is the new translation, not a delta: moving the finger up 30
                                // px from 800 gives 770, clamped between expandTopMargin and the
                                // height.
                                float dy = y0 - rawDiffY;
                                if (dy > maxY) {
                                    dy = maxY;
                                } else if (dy < layout.expandTopMargin) {
                                    dy = layout.expandTopMargin;
                                }
                                /** 不允许拖动到折叠位置以上时，停在折叠位置 */
                                if(layout.disableScrollToExpandState && dy <= foldY){
                                    layout.contentView.setTranslationY(foldY);
                                } else {
                                    float factor = .0f;
                                    State fromState = layout.state;
                                    State toState = layout.state;
                                    switch (layout.state) {
                                        /** 根据Y值和当前状态来确定factor和起止状态 */
                                        case FOLD: {
                                            // The factor measures travel from the current state
                                            // toward the side of foldY the content is on. With
                                            // foldY 1000, margin 0 and dy 700, the result is
                                            // EXPAND at 0.3.
                                            if (dy < foldY) {
                                                toState = State.EXPAND;
                                                float diff = foldY - dy;
                                                factor = diff / (foldY - layout.expandTopMargin);
                                            } else {
                                                toState = State.EXIT;
                                                float diff = dy - foldY;
                                                factor = diff / layout.foldHeight;
                                            }
                                            break;
                                        }
                                        case EXPAND: {
                                            /**
                                             * 如果 disableSwipeBackToFold = true，则在EXPAND状态下只容许手动拉到EXIT状态
                                             */
                                            if(layout.disableSwipeBackToFold){
                                                toState = State.EXIT;
                                                float diff = dy - layout.expandTopMargin;
                                                factor = diff / (maxY - layout.expandTopMargin);
                                                break;
                                            }


                                            if (dy < foldY) {
                                                toState = State.FOLD;
                                                float diff = dy - layout.expandTopMargin;
                                                factor= diff / (foldY - layout.expandTopMargin);
                                            } else {
                                                // Below foldY the segment is fold-to-exit, so the
                                                // factor is measured from foldY, not from EXPAND.
                                                fromState = State.FOLD;
                                                toState = State.EXIT;

                                                float diff = dy - foldY;
                                                factor = diff / layout.foldHeight;
                                            }
                                            break;
                                        }
                                        case EXIT: {
                                            if (dy < foldY) {
                                                // From EXIT, travel above foldY is reported as FOLD
                                                // to EXPAND.
                                                fromState = State.FOLD;
                                                toState = State.EXPAND;

                                                float diff = foldY - dy;
                                                factor = diff / (foldY - layout.expandTopMargin);
                                            } else {
                                                toState = State.FOLD;

                                                // The factor grows as the content rises from the
                                                // bottom toward foldY.
                                                float diff = maxY - dy;
                                                factor = diff / layout.foldHeight;
                                            }
                                            break;
                                        }
                                    }
                                    // Keeps the factor within 0 to 1 before it reaches
                                    // applyProgress and the listeners.
                                    if (factor > 1.f) {
                                        factor = 1.f;
                                    } else if (factor < .0f) {
                                        factor = .0f;
                                    }

                                    layout.applyProgress(fromState, toState, factor);
                                }
                            }
                        }
                        // lastY advances only while dragging.
                        lastY = y;
                    }

                    break;
                }

                case MotionEvent.ACTION_DOWN: {
                    lastY = (int) ev.getY();
                    lastX = (int) ev.getX();
                    // Recomputed here as well as in shouldIntercept, for gestures that reach
                    // onTouchEvent directly.
                    outsideContent = !isInsideContent(lastX, lastY);
                    activePointerId = ev.getPointerId(0);
                    if (dragging && callback != null) {
                        ((LayoutTouchCallback) callback).layout.requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                }

                case MotionEvent.ACTION_POINTER_DOWN: {
                    final int actionIndex = ev.getActionIndex();
                    // The new finger takes over tracking, starting from its own Y.
                    lastY = (int) ev.getY(actionIndex);
                    activePointerId = ev.getPointerId(actionIndex);
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    handlePointerUp(ev);
                    // Reads the Y of whichever pointer is now active.
                    lastY = (int) ev.getY(ev.findPointerIndex(activePointerId));
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    if (dragging) {
                        // Velocity is in pixels per second, capped at maxFlingVelocity; anything
                        // above minFlingVelocity counts as a fling.
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        final int velocityY = (int) velocityTracker.getYVelocity(activePointerId);
                        if (Math.abs(velocityY) > minFlingVelocity) {
                            if (callback != null) {
                                ((LayoutTouchCallback) callback).onFlingRelease(velocityY);
                            }
                        } else {
                            if (callback != null) {
                                ((LayoutTouchCallback) callback).onDragRelease();
                            }
                        }
                    }
                    // A lift that was not a drag does nothing here, and the content stays put.
                    dragging = false;
                    activePointerId = -1;
                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    dragging = false;
                    activePointerId = -1;
                    break;
                }

                default: {
                    break;
                }
            }

            // Every event is added after it is handled, including the lift just processed.
            if (velocityTracker != null) {
                velocityTracker.addMovement(ev);
            }

            if (dragging) {
                return true;
            } else {
                return false;
            }
        }

        public void setIgnoreHorizontal(boolean ignore) {
            ignoreHorizontal = ignore;
        }

        public interface TouchCallback {
        }

    }

    /**
     * Return true to let the child scroll and keep the layout still for this gesture; dy is
     * positive for an upward finger move.
     */
    public static interface OnChildScrollCallback {
        boolean canChildScroll(SwipeExpandLayout parent, View view, State state, int dy);
    }

    public static interface OnProgressListener {
        /**
         * factor runs from 0 at from to 1 at to; in a reverse run it falls back toward 0.
         */
        void onProgress(State from, State to, float factor);
    }

    public static interface OnStateChangeListener {
        /**
         * fromDrag is true for changes that settle after a finger release and false for setState.
         */
        void onStateChanged(State from, State to, boolean fromDrag);
    }

    /**
     * FOLD shows a foldHeight strip at the bottom, EXPAND puts the top at expandTopMargin, and
     * EXIT moves the content fully below the layout.
     */
    public enum State {
        FOLD, EXPAND, EXIT
    }



    /** 为true时，展开状态只能滑向退出状态 */
    public void setDisableSwipeBackToFold(boolean disableSwipeBackToFold) {
        this.disableSwipeBackToFold = disableSwipeBackToFold;
    }


    public void setFoldHeight(int mFoldHeight) {
        // Moves the content at once if the layout has been laid out. Otherwise it queues the move
        // for onLayout, replacing any queued action, which only re-applied state as well.
        this.foldHeight = mFoldHeight;

        if (getHeight() > 0) {
            applyStateTranslation(state);
        } else {
            pendingLayoutAction = new Runnable() {
                @Override
                public void run() {
                    applyStateTranslation(state);
                }
            };
        }
    }

    /** 向下滑动layout的state的限界 */
    public void setDragDownChangedStateLimitY(int mDragDownChangedStateLimitY) {
        this.dragDownChangedStateLimitY = mDragDownChangedStateLimitY;
    }

    public void setDragUpChangedStateLimitY(int dragUpChangedStateLimitY) {
        this.dragUpChangedStateLimitY = dragUpChangedStateLimitY;
    }

    public void setOnChildScrollCallback(OnChildScrollCallback childScrollCallback) {
        this.childScrollCallback = childScrollCallback;
    }

    public void setAnimatorDuration(long duration) {
        // Also pushed to the animator, though setState re-applies it before each run.
        this.animatorDuration = duration;
        stateAnimator.setDuration(duration);
    }

    public void setAnimatorInterpolator(TimeInterpolator interpolator) {
        // Only setState runs use it; release animations replace it with their own curves.
        this.animatorInterpolator = interpolator;
        stateAnimator.setInterpolator(interpolator);
    }


    /**
     * canScrollAfterScrolledUp为true时暂停拖动，
     * 直到下一次手指上滑时恢复
     */
    public void setCanScrollAfterScrolledUp(boolean canScrollAfterScrolledUp) {
        // Setting true pauses dragging at once; the next upward finger move during a drag clears
        // the flag and re-enables scrolling.
        this.canScrollAfterScrolledUp = canScrollAfterScrolledUp;
        canScroll = !canScrollAfterScrolledUp;
    }

    /**
     * 为true时不能拖动到折叠位置以上
     */
    public void setDisableScrollToExpandState(boolean disableScrollToExpandState) {
        // Dragging above foldY is pinned at foldY, and releases there leave the content in place.
        this.disableScrollToExpandState = disableScrollToExpandState;
    }

    public void setExpandTopMargin(int margin) {
        // Takes effect on the position now if laid out, otherwise at the next layout through
        // pendingLayoutAction.
        expandTopMargin = margin;

        if (getHeight() > 0) {
            applyStateTranslation(state);
        } else {
            pendingLayoutAction = new Runnable() {
                @Override
                public void run() {
                    applyStateTranslation(state);
                }
            };
        }
    }

    public void setIgnoreHorizontalTouch(boolean ignore) {
        touchHelper.setIgnoreHorizontal(ignore);
    }
}
