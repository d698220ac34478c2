/*
 * Hosts a horizontal row of views that the user drags sideways. The row moves by translationX
 * instead of scrolling, and on release it snaps with an eased animation to the nearest entry of
 * tabOffsets. onInterceptTouchEvent watches a gesture until it travels past the touch slop, then
 * claims the following events so onTouchEvent can move the row and, on up or cancel, pick a snap
 * target. Every position change, whether from a drag or a snap, goes through setContentTranslateX,
 * which clamps it, and each measure pass empties tabOffsets. Children added to the row slide in
 * from the screen's right edge while fading in.
 */
package com.alrivik.feature.study.home.tab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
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
import app.sysinfo.DimenUtil;
import com.alrivik.feature.study.main.tab.CameraTabID;
import fps.FpsReporter;

import java.util.ArrayList;
import java.util.List;

public class HomeScrollSubTabView extends FrameLayout {

    public static final int DEFAULT_OFFSET = 0;

    /**
     * X of the latest down event in this view's coordinates; -1 means no gesture in progress, and
     * the slop check in onInterceptTouchEvent skips that value.
     */
    private float downX;

    /**
     * X of the previous move event, used as the baseline for the next drag step; 0 or less means
     * no baseline, so the first step after a reset moves nothing.
     */
    private float lastX;

    private final int touchSlop;

    private LinearLayout contentLayout;

    private int selectedIndex = -1;

    /**
     * Candidate translationX values for the row, one per tab index; the snap search and the clamp
     * in setContentTranslateX both read it, and onMeasure empties it.
     */
    private List<Integer> tabOffsets = new ArrayList<>();

    /**
     * Set once a horizontal drag is detected; while it is true, onInterceptTouchEvent claims every
     * event for onTouchEvent.
     */
    private boolean dragging = false;

    /**
     * Milliseconds of snap animation per pixel of travel: a distance of DimenUtil.dpToPxI(375)
     * pixels takes 200 ms.
     */
    private float durationScale;
    private ValueAnimator scrollAnimator;
    /**
     * True from the start of a snap animation until it ends or is cancelled; onTouchEvent swallows
     * all events meanwhile, so a drag cannot fight the animation.
     */
    private boolean animating;


    public HomeScrollSubTabView(Context context) {
        super(context);
        contentLayout = new HomeScrollTabView.LogTouchLinearLayout(context);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams containerLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        containerLp.gravity = Gravity.CENTER_VERTICAL;
        addView(contentLayout, containerLp);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        durationScale = 200f / DimenUtil.dpToPxI(375);
        // New children of the row animate in with getAppearingAnimation over 200 ms and with no
        // start delay.
        LayoutTransition transition = new LayoutTransition();
        transition.setAnimator(LayoutTransition.APPEARING, getAppearingAnimation());
        transition.setDuration(LayoutTransition.APPEARING, 200);
        transition.setStartDelay(LayoutTransition.APPEARING, 0);
        contentLayout.setLayoutTransition(transition);
    }

    /**
     * The animators are built without a target because LayoutTransition sets each appearing child
     * as the target; the child moves from one screen width to the right into place while its alpha
     * rises from 0.2 to 1.
     */
    public Animator getAppearingAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(null, "translationX", DimenUtil.getScreenWidthF(), 0),
                ObjectAnimator.ofFloat(null, "Alpha", 0.2f, 1));
        return animatorSet;
    }

    public List<CameraTabID.NorsaNix> getDataList() {
        return null;
    }

    public int getTabSize() {
        return 0;
    }

    public void setViewCreator(ViewCreator<CameraTabID.NorsaNix> viewCreator) {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a drag has begun, returning true routes the rest of the gesture to onTouchEvent.
        if (dragging) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                FpsReporter.trackFpsEvent("key_fps_camera_switch_tab");
                break;
            case MotionEvent.ACTION_MOVE:
                lastX = ev.getX();
                // Crossing the slop only marks the drag, so this move still reaches the children,
                // and the check at the top claims the next event. lastX was stored just above, so
                // onTouchEvent measures its first delta from this point.
                if (downX != -1 && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting here ends the gesture state even when the children kept the whole
                // gesture, as for a tap.
                downX = -1;
                dragging = false;
                break;
        }

        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        tabOffsets.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int index = selectedIndex;
        if (index < 0) {
            return;
        }
        selectedIndex = index;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (animating) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                float deltaX;
                // A lastX of 0 or less is the reset value, so the first move after a release
                // produces no jump.
                if (lastX <= 0) {
                    deltaX = 0;
                } else {
                    deltaX = event.getX() - lastX;
                }
                lastX = event.getX();
                setContentTranslateX(contentLayout.getTranslationX() + deltaX);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //查找最接近哪个,滚动过去
                boolean drugNext = (event.getX() - downX) > 0;
                float translationX = contentLayout.getTranslationX();
                int foundIndex = -1;
                //当前选中哪一个
                if (drugNext) {
                    //向右拉,从后往前找第一个不小于translationX的offset
                    for (int i = tabOffsets.size() - 1; i >= 0; i--) {
                        int offset = tabOffsets.get(i);
                        // Example with offsets [0, -100, -200] and translationX -130: i=2 fails
                        // because -200 < -130, i=1 matches, and the distances are 30 to index 1
                        // and 70 to index 2, so index 1 wins; a tie picks the next index.
                        if (offset >= translationX) {
                            int nextIndex = i + 1;
                            if (nextIndex >= tabOffsets.size()) {
                                foundIndex = i;
                            } else {
                                int nextOffset = tabOffsets.get(nextIndex);
                                float withBack = Math.abs(offset - translationX);
                                float withNext = Math.abs(nextOffset - translationX);
                                foundIndex = withBack < withNext ? i : nextIndex;
                            }
                            break;
                        }
                    }
                } else {
                    //向左拉
                    for (int i = 0; i < tabOffsets.size(); i++) {
                        int offset = tabOffsets.get(i);
                        // Example with the same offsets and translationX -30: i=0 fails because 0
                        // > -30, i=1 matches, and the distances are 70 to index 1 and 30 to index
                        // 0, so index 0 wins; a tie picks the earlier index.
                        if (offset <= translationX) {
                            int backward = i - 1;
                            if (backward < 0) {
                                foundIndex = i;
                            } else {
                                int backOffset = tabOffsets.get(backward);
                                float withBack = Math.abs(offset - translationX);
                                float withNext = Math.abs(backOffset - translationX);
                                foundIndex = withBack < withNext ? i : backward;
                            }
                            break;
                        }
                    }
                }
                // If no offset matched, or tabOffsets is empty, foundIndex stays -1 and
                // scrollToTab leaves the row where the finger released it.
                scrollToTab(foundIndex);
                dragging = false;
                downX = -1;
                // lastX returns to the no-baseline value checked at the start of the move branch.
                lastX = 0;
                break;
        }
        return true;
    }

    private void scrollToTab(int index) {
        if (index == -1 || index >= tabOffsets.size()) {
            return;
        }
        int dx = tabOffsets.get(index);
        // Cancelling an earlier snap fires its cancel callback, which clears animating before the
        // new animation sets it again.
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        float translationX = contentLayout.getTranslationX();
        // Already at the target: no animation starts, so animating stays false.
        if (translationX == dx) {
            return;
        }
        scrollAnimator = ValueAnimator.ofFloat(translationX, dx);
        scrollAnimator.setInterpolator(new CubicBezierInterpolator(0.43f, 0f, 0.58f, 1f));
        // Duration scales with travel and never drops below 60 ms. For example, if 375 dp is 1125
        // px, 300 px takes 300 × 200 / 1125 ≈ 53 ms, raised to 60, while 1125 px takes 200 ms.
        int duration = (int) Math.max(Math.abs(dx - translationX) * durationScale, 60f);
        scrollAnimator.setDuration(duration);
        // Each frame goes through setContentTranslateX, so the animated value is clamped exactly
        // like a drag.
        scrollAnimator.addUpdateListener(animator -> {
            Float value = (Float) animator.getAnimatedValue();
            setContentTranslateX(value);
        });
        scrollAnimator.addListener(new Animator.AnimatorListener() {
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
        scrollAnimator.start();
    }

    public void setTabChangeListener(TabChangeListener tabChangeListener) {
    }

    private void setContentTranslateX(float dx) {
        // The translation is clamped to the range that keeps the content within this view's
        // bounds, widened to include every entry of tabOffsets so that snap targets are reachable.
        float minTranslateX = Math.min(0, getWidth() - contentLayout.getWidth());
        float maxTranslateX = 0;
        for (int offset : tabOffsets) {
            minTranslateX = Math.min(minTranslateX, offset);
            maxTranslateX = Math.max(maxTranslateX, offset);
        }
        // Example: a view 400 px wide, a row 1000 px wide and no offsets give the range [-600, 0],
        // so 50 becomes 0 and -700 becomes -600.
        float newTranslateX = Math.max(minTranslateX, Math.min(maxTranslateX, dx));
        contentLayout.setTranslationX(newTranslateX);
    }


    /**
     * Receives the selected sub tab and its index; HomeScrollTabBar forwards sub tab changes to an
     * instance of it, together with whether the user caused them.
     */
    public interface TabChangeListener {
        void onSubTabChange(CameraTabID.NorsaNix tab, int index, boolean fromUser);
    }

    public interface ViewCreator<T> {

    }
}
