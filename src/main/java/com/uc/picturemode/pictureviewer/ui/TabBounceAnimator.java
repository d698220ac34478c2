/*
 * Stretches the current tab horizontally while a pager is overscrolled. When playEdgeBounce is
 * called at an edge, it springs the scroll position and the stretch back together.
 * applyScrollProgress maps scroll to a horizontal scale capped at 1.08, anchored at the view's
 * right edge. playEdgeBounce runs two 850 ms animators through one AnimatorSet on the
 * damped-oscillation curve. One scrolls the pager back to the current tab's page offset and the
 * other returns the scale to 1. The set is kept so cancel() and isRunning() act on the latest
 * bounce.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;

public class TabBounceAnimator implements TabTransitionAnimator  {
  /**
   * Optional listener attached only to the scroll animator, not to the scale animator or the set.
   */
  private Animator.AnimatorListener listener;
  /**
   * Optional per-frame listener, also attached only to the scroll animator.
   */
  private ValueAnimator.AnimatorUpdateListener updateListener;
  private AnimatorSet animatorSet;

  public TabBounceAnimator() {
    this.listener = null;
    this.updateListener = null;
  }

  public TabBounceAnimator(Animator.AnimatorListener listener, ValueAnimator.AnimatorUpdateListener updateListener) {
    this.listener = listener;
    this.updateListener = updateListener;
  }

  @Override
  public void applyScrollProgress(TabPager tabPager, int allMaxScroll, int scroll) {
    // Skipped when there is no pager, maxScroll is not positive, or scroll exceeds it; a negative
    // scroll passes and gives a scale below 1.
    if(tabPager != null && allMaxScroll > 0 && scroll <= allMaxScroll) {
      View currentTabView = tabPager.getCurrentTabView();
      if(currentTabView != null) {
        // Scale grows 0.18 per full maxScroll, capped at 1.08; e.g. 100 of 400 gives 1.045, while
        // 200 of 400 gives 1.09, capped to 1.08.
        float scale = Math.min(
          1.08f,
          (float) scroll / allMaxScroll * 0.18f + 1);
        if((currentTabView.getScaleX() != 0 && scale == 0) || scale != 0) {
          // A right-edge, mid-height pivot makes the view stretch leftward from its right side.
          currentTabView.setPivotX(currentTabView.getWidth());
          currentTabView.setPivotY(currentTabView.getHeight() / 2);
          currentTabView.setScaleX(scale);
        }
      }
    }
  }

  @Override
  public void playEdgeBounce(TabPager tabPager) {
    // Nothing plays unless the pager reports an edge and has a current tab view.
    if(tabPager == null || !tabPager.isReachEdge()) {
      return;
    }
    final View currentTabView = tabPager.getCurrentTabView();
    if(currentTabView == null) {
      return;
    }
    DampedOscillationInterpolator interpolator = new DampedOscillationInterpolator(-5, 15);
    final int currentScroll = tabPager.getScrollX();
    final TabPager selfPager = tabPager;
    // Target scroll is the current tab's page start, each page being measured width plus tab
    // margin; e.g. tab 2, width 1080, margin 20 gives 2200.
    final int scrollX = selfPager.getCurrentTab() * (tabPager.getMeasuredWidth() + selfPager.getTabMargin());
    ValueAnimator animator1 = ValueAnimator.ofInt(currentScroll, scrollX);
    animator1.setDuration(850L);
    // The damped curve overshoots, so scroll and scale briefly pass their targets before settling.
    animator1.setInterpolator(interpolator);
    animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animator) {
        final int scrollXTimeChanged = (Integer) animator.getAnimatedValue();
        selfPager.scrollTo(scrollXTimeChanged, selfPager.getScrollY());
      }
    });
    if (this.updateListener != null) {
      animator1.addUpdateListener(this.updateListener);
    }
    animator1.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator arg0) {

      }
      
      @Override
      public void onAnimationRepeat(Animator animation) {

      }
      
      @Override
      public void onAnimationEnd(Animator animator) {
        // Ending scrolls to the exact target, since the curve finishes slightly off 1.
        selfPager.scrollTo(scrollX, selfPager.getScrollY());
      }
      
      @Override
      public void onAnimationCancel(Animator animation) {

      }
    });
    if(this.listener != null) {
      animator1.addListener(this.listener);
    }
    
    // shake
    ValueAnimator animator2 = ValueAnimator.ofFloat(currentTabView.getScaleX(), 1);
    // Scale springs from whatever applyScrollProgress left back to 1, over the same 850 ms as the
    // scroll.
    animator2.setDuration(850L);
    animator2.setInterpolator(interpolator);
    animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animator) {
        final float scale = (Float) animator.getAnimatedValue();
        currentTabView.setPivotX(currentTabView.getWidth());
        currentTabView.setPivotY(currentTabView.getHeight() / 2);
        currentTabView.setScaleX(scale);
      }
    });
    animator2.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {

      }
      
      @Override
      public void onAnimationRepeat(Animator animation) {

      }
      
      @Override
      public void onAnimationEnd(Animator animator) {
        // Ending forces scale to exactly 1 around the same pivot, clearing any leftover from the
        // curve.
        currentTabView.setPivotX(currentTabView.getWidth());
        currentTabView.setPivotY(currentTabView.getHeight() / 2);
        currentTabView.setScaleX(1);
      }
      
      @Override
      public void onAnimationCancel(Animator animation) {

      }
      
    });
    
    final AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator arg0) {

      }
      
      @Override
      public void onAnimationRepeat(Animator animation) {

      }
      
      @Override
      public void onAnimationEnd(Animator animator) {

      }
      
      @Override
      public void onAnimationCancel(Animator animation) {
        
      }
    });
    // Both animators start together, and the set finishes when both have.
    animatorSet.playTogether(animator1, animator2);
    // Only the newest set is kept; an earlier bounce is not stopped here, so call cancel() first
    // to stop it.
    this.animatorSet = animatorSet;
    this.animatorSet.start();
  }

  @Override
  public void cancel() {
    // Stops the set and forgets it, so isRunning() then returns false.
    if(this.animatorSet != null) {
      this.animatorSet.cancel();
      this.animatorSet = null;
    }
  }

  @Override
  public boolean isRunning() {
    return this.animatorSet != null && this.animatorSet.isRunning();
  }
}
