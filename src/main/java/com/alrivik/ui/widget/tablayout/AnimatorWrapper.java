/*
 * Exposes a ValueAnimator through a small API: each method casts the held AnimatorBase to
 * AnimatorHolder and calls the matching ValueAnimator method. Listeners pass through two layers. A
 * caller's AnimatorTarget or AnimatorUpdateCallback is wrapped in an AnimatorBase callback, and
 * that callback is wrapped in a bridge that the ValueAnimator itself calls. Callers set the
 * values, duration, interpolator and listeners, then call start, and read getValue or getFraction
 * inside update callbacks.
 */
package com.alrivik.ui.widget.tablayout;

import android.view.animation.Interpolator;

public class AnimatorWrapper {
  private final AnimatorBase animator;

  /**
   * The holder must be an AnimatorHolder, because every method casts to it; any other AnimatorBase
   * subclass fails with ClassCastException on the first call.
   */
  AnimatorWrapper(AnimatorBase holder) {
    this.animator = holder;
  }

  public void cancel() {
    ((AnimatorHolder) animator).animator.cancel();
  }

  public float getFraction() {
    return ((AnimatorHolder) animator).animator.getAnimatedFraction();
  }

  public int getValue() {
    // The animated value is unboxed as an Integer, so this expects values set with setIntValues;
    // after setFloatValues the boxed Float makes the cast throw ClassCastException.
    return (int) ((AnimatorHolder) animator).animator.getAnimatedValue();
  }

  public long getDuration() {
    return ((AnimatorHolder) animator).animator.getDuration();
  }

  public boolean isRunning() {
    return ((AnimatorHolder) animator).animator.isRunning();
  }

  /**
   * The int duration is widened to the long milliseconds that ValueAnimator takes.
   */
  public void setDuration(int duration) {
    ((AnimatorHolder) animator).animator.setDuration(duration);
  }

  public void setFloatValues(float from, float to) {
    ((AnimatorHolder) animator).animator.setFloatValues(from, to);
  }

  public void setIntValues(int currentLeft, int newLeft) {
    ((AnimatorHolder) animator).animator.setIntValues(currentLeft, newLeft);
  }

  public void setInterpolator(Interpolator interpolator) {
    ((AnimatorHolder) animator).animator.setInterpolator(interpolator);
  }

  /**
   * Events travel ValueAnimator, then AnimatorListenerBridge, then the anonymous callback, then
   * target. Each call adds another listener, so registering twice delivers each event twice.
   */
  public void addListener(final AnimatorTarget target) {
    final AnimatorBase holder = animator;
    final AnimatorBase.AnimationListenerCallback listener =
            (target == null) ? null : new AnimatorBase.AnimationListenerCallback() {
              @Override
              public void onAnimationStart() {
                target.onAnimationStart();
              }

              @Override
              public void onAnimationEnd() {
                target.onAnimationEnd();
              }

              @Override
              public void onAnimationCancel() {
                target.onAnimationCancel();
              }
            };
    AnimatorHolder animatorHolder = (AnimatorHolder) holder;
    animatorHolder.animator.addListener(new AnimatorListenerBridge(animatorHolder, listener));
  }

  /**
   * On every animation frame the bridge calls this callback, which hands this wrapper to onUpdate
   * so the receiver can read getValue or getFraction for that frame.
   */
  public void addUpdateListener(final AnimatorUpdateCallback animatorUpdateCallback) {
    final AnimatorBase holder = animator;
    final AnimatorBase.UpdateListenerCallback
            listener =
            (animatorUpdateCallback == null) ? null : new AnimatorBase.UpdateListenerCallback() {
              @Override
              public void onAnimationUpdate() {
                animatorUpdateCallback.onUpdate(AnimatorWrapper.this);
              }
            };
    AnimatorHolder animatorHolder1 = (AnimatorHolder) holder;
    animatorHolder1.animator.addUpdateListener(new UpdateListenerBridge(animatorHolder1, listener));
  }

  public void start() {
    ((AnimatorHolder) animator).animator.start();
  }

  /**
   * Receives lifecycle events forwarded from addListener.
   */
  interface AnimatorTarget {
    void onAnimationStart();

    void onAnimationEnd();

    void onAnimationCancel();
  }

  // Empty callbacks; subclasses override only the ones they need
  static class AnimatorTargetImpl implements AnimatorTarget {
    @Override
    public void onAnimationStart() {
    }

    @Override
    public void onAnimationEnd() {
    }

    @Override
    public void onAnimationCancel() {
    }
  }

  /**
   * Abstract base with no members of its own; it only groups the two internal callback interfaces.
   * AnimatorHolder is the concrete type every wrapper method expects.
   */
  abstract static class AnimatorBase {
    interface UpdateListenerCallback {
      void onAnimationUpdate();
    }

    interface AnimationListenerCallback {
      void onAnimationStart();

      void onAnimationEnd();

      void onAnimationCancel();
    }
  }

  /**
   * Receives the wrapper itself on each frame rather than the raw ValueAnimator.
   */
  interface AnimatorUpdateCallback {
    void onUpdate(AnimatorWrapper animator);
  }
}
