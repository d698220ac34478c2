/*
 * Shows a quiz prompt in one of two forms, a full guide bar or a small folded bar in the bottom
 * right, and animates from the first to the second. showDetail shows the guide bar and schedules
 * startAnimation two seconds later. startAnimation measures where each guide bar element must move
 * to land on the folded bar, then runs a 480 ms animator whose progress moves and fades them. When
 * the animator ends, showSketch swaps to the folded bar. The state field records the current form
 * so a cancelled run can restore it.
 */
package com.alrivik.feature.study.main.translation.quiz;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import app.sysinfo.DimenUtil;
import app.translate2.TranslateViewModel;

public class TransQuizBannerView extends FrameLayout {
    private TransQuizGuideBar guideBar;
    private TransQuizFoldedBar foldedBar;

    private enum State {
        DETAIL,
        ANIMATION,
        SKETCH,
        DISMISS,
    }

    /**
     * Null until showDetail, showSketch or startAnimation sets it.
     */
    private State state;

    /**
     * Pixel distances in window coordinates from a guide bar element to its target on the folded
     * bar, stored as x then y and filled by startAnimation.
     */
    private final int[] iconOffset = new int[2];
    private final int[] closeOffset = new int[2];
    private final int[] textOffset = new int[2];

    public TransQuizBannerView(Context context, TranslateViewModel viewModel) {
        super(context);

        guideBar = new TransQuizGuideBar(context, viewModel);
        FrameLayout.LayoutParams lb = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lb.leftMargin = DimenUtil.dp(12);
        lb.rightMargin = DimenUtil.dp(12);
        lb.gravity = Gravity.BOTTOM;
        guideBar.setVisibility(View.INVISIBLE);
        addView(guideBar, lb);

        foldedBar = new TransQuizFoldedBar(context, viewModel);
        LayoutParams lf = new LayoutParams(DimenUtil.dp(72), DimenUtil.dp(24));
        lf.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        lf.rightMargin = DimenUtil.dp(20);
        foldedBar.setVisibility(View.INVISIBLE);
        addView(foldedBar, lf);
    }

    /**
     * Kept as a single instance so removeCallbacks can cancel a pending postDelayed of it.
     */
    private final Runnable startAnimationRunnable = this::startAnimation;

    /**
     * Created on the first startAnimation and reused, so its listeners are attached only once.
     */
    private ValueAnimator animator;
    /**
     * Moves each element by its offset times progress; for an icon offset of 252 px, progress 0.5
     * translates it 126 px. The button and text fade over the first 30 percent: progress 0 gives
     * alpha 1, 0.15 gives 0.5, and 0.3 or more gives 0.
     */
    private void applyAnimationProgress(float progress) {
        guideBar.getIconView().setTranslationX(iconOffset[0] * progress);
        guideBar.getIconView().setTranslationY(iconOffset[1] * progress);
        guideBar.getCloseView().setTranslationX(closeOffset[0] * progress);
        guideBar.getCloseView().setTranslationY(closeOffset[1] * progress);
        guideBar.getTextView().setTranslationX(textOffset[0] * progress);
        guideBar.getTextView().setTranslationY(textOffset[1] * progress);
        float p = (0.3f - progress) / 0.3f;
        guideBar.getGoQuizBtn().setAlpha(Math.max(0f, p));
        guideBar.getTextView().setAlpha(Math.max(0f, p));
        guideBar.setAnimationPercentage(progress);
    }

    /**
     * Resets all translations and alphas to the start pose. Removing the runnable first keeps
     * repeated calls from stacking timers, so the collapse starts two seconds after the latest
     * call.
     */
    public void showDetail() {
        setVisibility(View.VISIBLE);
        guideBar.setVisibility(View.VISIBLE);
        foldedBar.setVisibility(View.INVISIBLE);

        applyAnimationProgress(0f);

        removeCallbacks(startAnimationRunnable);
        postDelayed(startAnimationRunnable, 2000);

        state = State.DETAIL;
    }

    /**
     * Cancels a pending collapse so a delayed startAnimation can't show the guide bar again over
     * the folded one.
     */
    public void showSketch() {
        setVisibility(View.VISIBLE);
        guideBar.setVisibility(View.INVISIBLE);
        foldedBar.setVisibility(View.VISIBLE);
        removeCallbacks(startAnimationRunnable);
        state = State.SKETCH;
    }

    /**
     * Offsets are measured when this is called, so both bars must be laid out. The folded bar is
     * INVISIBLE rather than GONE, which keeps its position and measured size available.
     */
    public void startAnimation() {
        if (state == State.DISMISS) {
            return;
        }

        int[] location = new int[2];
        int[] targetLocation = new int[2];
        guideBar.getIconView().getLocationInWindow(location);
        foldedBar.getIconView().getLocationInWindow(targetLocation);
        iconOffset[0] = targetLocation[0] - location[0];
        iconOffset[1] = targetLocation[1] - location[1];

        guideBar.getCloseView().getLocationInWindow(location);
        foldedBar.getCloseView().getLocationInWindow(targetLocation);
        closeOffset[0] = targetLocation[0] - location[0];
        closeOffset[1] = targetLocation[1] - location[1];

        guideBar.getTextView().getLocationInWindow(location);
        foldedBar.getIconView().getLocationInWindow(targetLocation);
        textOffset[0] = targetLocation[0] - location[0];
        textOffset[1] = targetLocation[1] - location[1];

        // Hands the folded bar's measured size to the guide bar as its target.
        guideBar.setTargetSize(foldedBar.getMeasuredWidth(), foldedBar.getMeasuredHeight(), 12);

        state = State.ANIMATION;

        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.addUpdateListener(animation -> applyAnimationProgress((Float) animation.getAnimatedValue()));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    guideBar.setVisibility(View.VISIBLE);
                    foldedBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // Restores the layout of whichever form state names; if state is still
                    // ANIMATION, nothing changes here. ValueAnimator also calls onAnimationEnd
                    // after a cancel, and that switches to the folded bar.
                    if (state == State.DETAIL) {
                        showDetail();
                    } else if (state == State.SKETCH) {
                        showSketch();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    showSketch();
                }

            });
            animator.setDuration(480);
        }

        // A call during a run does not restart the animator; the running animation picks up the
        // recomputed offsets because applyAnimationProgress reads the fields on each frame.
        if (!animator.isRunning()) {
            animator.start();
        }
    }
}
