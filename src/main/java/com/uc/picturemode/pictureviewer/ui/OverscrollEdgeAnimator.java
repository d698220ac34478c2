/*
 * Draws a drawable at an overscrolled edge, fading it in and stretching its width as the user
 * pulls, then shrinking it away on release. pull() and release() set a start and target alpha and
 * scale plus a timed window. draw() eases between them with a decelerate curve on each frame. It
 * moves the phase on once the window ends and returns whether another frame is needed. With a null
 * drawable every call leaves the state IDLE.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class OverscrollEdgeAnimator {
  // 过度滑动时相关的图像显示动画处理
  private Drawable drawable;
  private int intrinsicWidth;
  private int intrinsicHeight;
  /**
   * Current phase, one of the four constants below; only IDLE makes draw() and isFinished() report
   * that nothing is left to animate.
   */
  private int state;
  private final static int IDLE = 0;
  private final static int PULL = 1;
  private final static int RELEASE = 2;
  private final static int ABSORB = 3;
  /**
   * Running sum of pull deltas since the last release; its sign decides whether the next pull
   * grows or shrinks the effect.
   */
  private float accumulatedOffset;
  private float alpha;
  private float scale;
  private long animationStartTime;
  /**
   * Length of the current timed window in milliseconds: pull sets 167 and release sets 1000.
   */
  private float animationDuration;
  private float startAlpha;
  private float targetAlpha;
  private float startScale;
  private float targetScale;
  private Interpolator interpolator;
  /**
   * Zeroes all animation values, then caches the drawable's intrinsic size; a null drawable leaves
   * width and height at 0.
   */
  public OverscrollEdgeAnimator(Drawable drawable) {
    this.drawable = null;
    this.intrinsicWidth = 0;
    this.intrinsicHeight = 0;
    this.state = IDLE;
    this.accumulatedOffset = 0.0f;
    this.alpha = 0.0f;
    this.scale = 0.0f;
    this.startAlpha = 0.0f;
    this.targetAlpha = 0.0f;
    this.startScale = 0.0f;
    this.targetScale = 0.0f;
    this.interpolator = new DecelerateInterpolator();
    this.drawable = drawable;
    if(drawable != null) {
      this.intrinsicWidth = drawable.getIntrinsicWidth();
      this.intrinsicHeight = drawable.getIntrinsicHeight();
    }
  }

  public boolean draw(Canvas canvas) {
    if(drawable != null) {
      // Fraction of the window elapsed, capped at 1; e.g. 500 ms into a 1000 ms release gives 0.5.
      float t = Math.min(
        (AnimationUtils.currentAnimationTimeMillis() - animationStartTime) / animationDuration,
        1);
      float interpolatedRelativeTime = ((DecelerateInterpolator) interpolator).getInterpolation(t);
      alpha = startAlpha + (targetAlpha - startAlpha) * interpolatedRelativeTime;
      scale = startScale + (targetScale - startScale) * interpolatedRelativeTime;
      // Near the end of the window the phase advances; PULL is left as is, so a held pull keeps
      // showing its last frame.
      if(t >= 0.999f) {
        switch (state) {
          case PULL:
            break;
          case RELEASE:
            state = IDLE;
            break;
          case ABSORB:
            state = RELEASE;
            break;
        }
      }
      // Alpha is clamped to 0..1 and mapped to 0..255; e.g. 0.5 becomes 127.
      int alphaInt = (int) (Math.max(0, Math.min(alpha, 1)) * 255);
      drawable.setAlpha(alphaInt);
      // Only the width follows scale; the height stays at intrinsicHeight, which
      // setIntrinsicHeight can override.
      int drawWidth = (int) (intrinsicWidth * scale);
      drawable.setBounds(0, 0, drawWidth, intrinsicHeight);
      drawable.draw(canvas);
    } else {
      state = IDLE;
    }
    return !(state == IDLE);
  }

  public void reset() {
    state = IDLE;
  }

  public boolean isFinished() {
    return (state == IDLE);
  }

  public void pull(float deltaDistance) {
    if(drawable == null) {
      state = IDLE;
      return;
    }
    long currentTime = AnimationUtils.currentAnimationTimeMillis();
    // 如果正在动画中，不中断
    if(state == ABSORB && currentTime - animationStartTime < animationDuration) {
      return;
    }
    // Entering a pull from any other phase restarts the scale at 1 before this pull's delta is
    // added.
    if(state != PULL) {
      // Restore scaling.
      scale = 1;
    }
    state = PULL;
    animationStartTime = currentTime;
    animationDuration = 167;
    accumulatedOffset += deltaDistance;
    float alphaDelta = Math.abs(deltaDistance);
    // A delta against the running total's sign counts as negative, so pulling back shrinks the
    // effect; e.g. total 10 then delta -4 gives alphaDelta -4.
    if ((deltaDistance > 0 && accumulatedOffset < 0) || (deltaDistance < 0 && accumulatedOffset > 0)) {
        alphaDelta = -alphaDelta;
    }
    // Alpha moves by 1.1 times the delta and scale by 7 times, clamped to 0..1 and 0..1.5; e.g.
    // alpha 0.2, scale 1 and delta 0.1 give 0.31 and 1.5, capped from 1.7.
    alpha = startAlpha = Math.min(1, Math.max(0, alpha + alphaDelta * 1.1f));
    startScale = Math.min(1.5f, Math.max(0, scale + alphaDelta * 7));
    scale = startScale;
    // Start and target match, so draw() shows a still frame until the next pull or release.
    targetAlpha = startAlpha;
    targetScale = startScale;
  }

  public void release() {
    if(drawable == null) {
      state = IDLE;
      return;
    }
    // Only a PULL or ABSORB phase can be released; a call while IDLE or already releasing changes
    // nothing.
    if(state != PULL && state != ABSORB) {
      return;
    }
    accumulatedOffset = 0;
    state = RELEASE;
    // Alpha and scale fade from their current values to 0 over one second.
    animationDuration = 1000;
    animationStartTime = AnimationUtils.currentAnimationTimeMillis();
    startAlpha = alpha;
    startScale = scale;
    targetAlpha = 0;
    targetScale = 0;
  }

  public void setIntrinsicHeight(int height) {
    intrinsicHeight = height;
  }
}
