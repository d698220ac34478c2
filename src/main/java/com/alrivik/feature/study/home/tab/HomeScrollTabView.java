/*
 * Horizontally scrollable tab strip: a FrameLayout holding one LinearLayout that is moved with
 * translationX, not scrolled. onInterceptTouchEvent lets taps reach the tabs until horizontal
 * travel passes the touch slop, then claims the gesture. onTouchEvent drags the strip by finger
 * deltas and, on release, picks a snap index from tabOffsets and hands it to scrollToTab.
 * scrollToTab animates with a duration proportional to distance. Every translation, from drags or
 * animation frames, passes through setContentTranslateX, which clamps it. tabOffsets is cleared on
 * each measure, and onTabChange scrolls to a newly selected index.
 */
package com.alrivik.feature.study.home.tab;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.anim.easing.CubicBezierInterpolator;
import app.camera.stat2.SwitchTabTimer;
import app.sysinfo.DimenUtil;
import com.alrivik.feature.study.main.tab.CameraTabManager2;
import com.alrivik.ui.resource.ResourceUtil;
import fps.FpsReporter;

import java.util.ArrayList;
import java.util.List;

public class HomeScrollTabView<UIData extends CameraTabManager2.CameraTabGroup> extends FrameLayout {
    /**
     * -1 means no tab selected yet; onSizeChanged returns early while it is negative.
     */
    private int selectedIndex = -1;
    private LinearLayout tabContainer;

    /**
     * Kept so a new scroll can cancel one still running.
     */
    private ValueAnimator translateAnimator;

    public static final int STATE_IDLE = 0;
    /**
     * Minimum horizontal travel in px, from ViewConfiguration, before a move counts as a drag.
     */
    private final int touchSlop;
    /**
     * True while translateAnimator runs; onTouchEvent consumes and ignores every event meanwhile.
     */
    private boolean animating;
    /**
     * X of the previous move; 0 means none yet, so the first move in onTouchEvent applies no
     * delta.
     */
    private float lastTouchX;
    /**
     * X at ACTION_DOWN, or -1 after up or cancel, which stops onInterceptTouchEvent from starting
     * a drag.
     */
    private float touchDownX;
    /**
     * Milliseconds of animation per pixel of travel: a move of 375 dp takes 200 ms.
     */
    private final float pxScale;
    /**
     * Target translationX per tab index, used both as snap points and as extra clamp limits in
     * setContentTranslateX.
     */
    private List<Integer> tabOffsets = new ArrayList<>();
    /**
     * Set once a move passes touchSlop; from then on onInterceptTouchEvent takes every event of
     * the gesture.
     */
    private boolean dragging = false;

    public HomeScrollTabView(Context context) {
        super(context);
        // LogTouchLinearLayout measures its width unconstrained, so the strip can grow wider than
        // this view and be dragged.
        tabContainer = new LogTouchLinearLayout(context);
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(tabContainer, layoutParams);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        int resourceState = ResourceUtil.sInitFlag;
        pxScale = 200f / DimenUtil.dpToPx(375f);
    }

    public void setViewCreator(ViewCreator<UIData> viewCreator) {
    }

    public void setTabChangeListener(TabChangeListener tabChangeListener) {
    }

    /**
     * Clamps to the range that keeps the content within this view's bounds, widened to include
     * every entry of tabOffsets so that snap targets are always reachable.
     */
    private void setContentTranslateX(float layoutLeft) {
        // Lowest allowed translation: 0 when the strip fits, else the value that aligns its right
        // edge with ours, e.g. view 1080 and strip 1500 give -420.
        float minTranslateX = Math.min(0, getWidth() - tabContainer.getWidth());
        float maxTranslateX = 0;
        for (int offset : tabOffsets) {
            minTranslateX = Math.min(minTranslateX, offset);
            maxTranslateX = Math.max(maxTranslateX, offset);
        }
        // With a range of [-420, 0], a request of 35 lands at 0 and -600 lands at -420.
        tabContainer.setTranslationX(Math.max(minTranslateX, Math.min(maxTranslateX, layoutLeft)));
    }

    /**
     * Animates the strip to tabOffsets[index]; -1 or an out-of-range index does nothing, so an
     * empty tabOffsets or a failed snap search leaves the strip where it is.
     */
    public void scrollToTab(int index) {
        if (index == -1 || index >= tabOffsets.size()) {
            return;
        }
        float targetTransX = tabOffsets.get(index);
        // Cancelling fires the old listener's cancel callback, which clears animating before the
        // new animation sets it again.
        if (translateAnimator != null) {
            translateAnimator.cancel();
        }
        float start = tabContainer.getTranslationX();
        // Already at the target: no animation is started, so animating stays false.
        if (start == targetTransX) {
            return;
        }
        translateAnimator = ValueAnimator.ofFloat(start, targetTransX);
        CubicBezierInterpolator interpolator = new CubicBezierInterpolator(0.43f, 0f, 0.58f, 1f);
        translateAnimator.setInterpolator(interpolator);
        // Duration grows with distance but is never below 60 ms; with pxScale 0.2, a 150 px move
        // gets 60 ms and a 600 px move 120 ms.
        int duration = (int) Math.max(Math.abs(targetTransX - start) * pxScale, 60);
        translateAnimator.setDuration(duration);
        // Every frame goes through setContentTranslateX, so animated positions are clamped like
        // drags.
        translateAnimator.addUpdateListener(animation -> setContentTranslateX((float) animation.getAnimatedValue()));
        translateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        translateAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until tabOffsets is filled again, scrollToTab ignores every index.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //清空原有tab cell的offset值
        tabOffsets.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        if (selectedIndex < 0) {
            return;
        }
        final int newIndex = selectedIndex;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Once a drag has been detected, later events are taken from the child tabs and routed to
        // onTouchEvent.
        if (dragging) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Records the down position and starts an FPS trace keyed
                // key_fps_camera_switch_tab.
                touchDownX = event.getX();
                int switchTabState = SwitchTabTimer.ZERO;
                FpsReporter.trackFpsEvent("key_fps_camera_switch_tab");
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // -1 marks no active down, so a stray move cannot start a drag.
                touchDownX = -1.0f;
                dragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Keeps lastTouchX current, so the first delta in onTouchEvent is measured from
                // the latest intercepted position and the strip does not jump.
                lastTouchX = event.getX();
                // Only horizontal travel counts: with touchSlop 24 and a down at 100, a move to
                // 125 starts a drag and one to 120 does not.
                if (touchDownX != -1 && Math.abs(event.getX() - touchDownX) > touchSlop) {
                    dragging = true;
                }
                break;
            }
            default:
                break;
        }
        // Even the move that sets dragging returns false; the next event is the first one
        // intercepted.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (animating) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // snap to the tab offset nearest to the current translation in the drag direction
                boolean toLeft = event.getX() - touchDownX > 0;
                int finalPos = -1;
                float current = tabContainer.getTranslationX();
                // Scans from the last offset down to the first one at or above the current
                // translation, then takes the following index if that one is at least as close.
                // With offsets [0, -300, -600] and current -250, index 0 matches, and -300 is
                // nearer (50 vs 250), so it snaps to index 1.
                if (toLeft) {
                    for (int i = tabOffsets.size() - 1; i >= 0; i--) {
                        int currentX = tabOffsets.get(i);
                        if (currentX >= current) {
                            finalPos = i;
                            int next = i + 1;
                            if (next >= tabOffsets.size()) {
                                break;
                            }
                            int nextX = tabOffsets.get(next);
                            if (Math.abs(currentX - current) >= Math.abs(nextX - current)) {
                                finalPos = next;
                            }
                            break;
                        }
                    }
                } else {
                    // Scans from index 0 up to the first offset at or below the current
                    // translation, then takes the previous index if that one is at least as close.
                    // With offsets [0, -300, -600] and current -350, index 2 matches, and -300 is
                    // nearer (50 vs 250), so it snaps to index 1; ties also go to the neighbour.
                    for (int i = 0; i < tabOffsets.size(); i++) {
                        int currentX = tabOffsets.get(i);
                        if (currentX <= current) {
                            finalPos = i;
                            final int next = i - 1;
                            if (next < 0) {
                                break;
                            }
                            int nextX = tabOffsets.get(next);
                            if (Math.abs(currentX - current) >= Math.abs(nextX - current)) {
                                finalPos = next;
                            }
                            break;
                        }
                    }
                }
                // finalPos stays -1 when no offset qualifies, and scrollToTab then leaves the
                // strip where the drag left it.
                scrollToTab(finalPos);
                dragging = false;
                touchDownX = -1.0f;
                // 0 makes the next gesture's first move set the anchor without moving the strip.
                lastTouchX = 0;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Reaching here marks a drag even if intercept never saw one, as when no child
                // consumed the down.
                dragging = true;
                float delta = 0;
                // An x of exactly 0 is treated like no previous move, so that event applies no
                // delta.
                if (lastTouchX > 0) {
                    delta = event.getX() - lastTouchX;
                }
                lastTouchX = event.getX();
                // Relative move, clamped by setContentTranslateX.
                setContentTranslateX(tabContainer.getTranslationX() + delta);
                break;
            }
            default:
        }
        // Always true, so this view keeps receiving the gesture after the down.
        return true;
    }

    private void onTabChange(int targetIndex, HomeCameraTabItemView targetCell) {
        // Reselecting the current index does not scroll.
        if (selectedIndex != targetIndex) {
            selectedIndex = targetIndex;
            scrollToTab(selectedIndex);
        }
    }

    /**
     * LinearLayout that passes touch handling straight to its superclass.
     */
    static class LogTouchLinearLayout extends LinearLayout {

        public LogTouchLinearLayout(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return super.onInterceptTouchEvent(event);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return super.onTouchEvent(event);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width is re-measured as UNSPECIFIED with the parent's size as a hint, so the
            // children get their full width even past the parent's bounds.
            super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED), heightMeasureSpec);
        }
    }

    public interface TabChangeListener {
        void onTabChange(CameraTabManager2.CameraTabGroup group, int index, boolean fromUser);
    }

    public interface ViewCreator<UIData> {
    }
}
