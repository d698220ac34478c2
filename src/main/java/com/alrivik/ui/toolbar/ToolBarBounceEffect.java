/*
 * Draws a drawable whose alpha and width follow the user's pulls, and fades it out when the pull
 * is released. pull adds each drag delta to the current alpha and scale and starts a 167 ms hold.
 * release sets up a 1000 ms eased tween down to zero. draw is called every frame and interpolates
 * between the stored start and end values by elapsed time. The state field is shared by all three;
 * draw returns true until the effect is idle again, and with a null drawable every call falls back
 * to idle.
 */
package com.alrivik.ui.toolbar;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class ToolBarBounceEffect
{
  private Drawable drawable = null;
  private int intrinsicWidth = 0;
  private int intrinsicHeight = 0;
  
  // 0: idle, 1: pulling, 2: releasing
  private int state = 0;
  

  /**
   * Running sum of pull deltas since the last release; its sign decides whether a new delta grows
   * or shrinks the effect.
   */
  private float accumulated = 0.0F;
  /**
   * Tween length in milliseconds, measured from startTime on the animation clock.
   */
  private float duration;
  private long startTime;
  private float alpha = 0.0F; private float scale = 0.0F;
  private float startAlpha = 0.0F; private float endAlpha = 0.0F;
  private float startScale = 0.0F; private float endScale = 0.0F;
  
  private Interpolator interpolator = new DecelerateInterpolator();
  
  public ToolBarBounceEffect(Drawable drawable)
  {
    this.drawable = drawable;
    if (drawable != null)
    {
      this.intrinsicWidth = drawable.getIntrinsicWidth();
      this.intrinsicHeight = drawable.getIntrinsicHeight();
    }
  }
  
  public boolean draw(Canvas canvas)
  {
    if (this.drawable != null)
    {
      long now = AnimationUtils.currentAnimationTimeMillis();
      // Progress is capped at 1, so the tween holds its end values once time runs out; 500 ms into
      // the 1000 ms release gives 0.5 before easing.
      float progress = Math.min((float)(now - this.startTime) / this.duration, 1.0F);
      float value = this.interpolator.getInterpolation(progress);
      this.alpha = (this.startAlpha + (this.endAlpha - this.startAlpha) * value);
      this.scale = (this.startScale + (this.endScale - this.startScale) * value);
      // A release that has effectively finished returns to idle, while a pull keeps its state
      // after its hold ends.
      if (progress >= 0.999F) {
        switch (this.state)
        {
        case 0: 
          break;
        case 1: 
          break;
        case 3: 
          this.state = 2;
          break;
        case 2: 
          this.state = 0;
        }
      }
      // Alpha is clamped to the range 0 to 1 and mapped to 0–255, so 0.4 becomes 102.
      this.drawable.setAlpha((int)(255.0F * Math.max(0.0F, Math.min(this.alpha, 1.0F))));
      
      // Only the width follows scale, so the drawable stretches from the left edge at a fixed
      // height; scale 1.5 on a 100 px wide drawable gives 150.
      int offset = (int)(this.intrinsicWidth * this.scale);
      this.drawable.setBounds(0, 0, offset, this.intrinsicHeight);
      this.drawable.draw(canvas);
    }
    else
    {
      this.state = 0;
    }
    // A true result tells the caller that more frames are needed.
    return this.state == 0 ? false : true;
  }
  
  public void reset()
  {
    this.state = 0;
  }
  
  public boolean isFinished()
  {
    return this.state == 0;
  }
  
  public void pull(float delta)
  {
    if (this.drawable == null)
    {
      this.state = 0;
      return;
    }
    long now = AnimationUtils.currentAnimationTimeMillis();
    if ((this.state == 3) && (now - this.startTime < this.duration)) {
      return;
    }
    // A fresh pull from idle or from release restarts at full width before the delta is added.
    if (this.state != 1) {
      this.scale = 1.0F;
    }
    this.state = 1;
    this.startTime = now;
    this.duration = 167.0F;
    this.accumulated += delta;
    
    // A delta against the accumulated direction is negated so that it shrinks the effect; with a
    // sum of 0.2, a delta of -0.1 leaves a sum of 0.1 and t = -0.1.
    float t = Math.abs(delta);
    if (((delta > 0.0F) && (this.accumulated < 0.0F)) || ((delta < 0.0F) && (this.accumulated > 0.0F))) {
      t = -t;
    }
    // Alpha moves 1.1 per unit and scale 7 per unit; with t = 0.1, alpha 0.5 becomes 0.61 and
    // scale 1.0 becomes 1.7, which is clamped to 1.5.
    this.alpha = (this.startAlpha = Math.min(1.0F, Math.max(0.0F, this.alpha + 1.1F * t)));
    
    this.scale = (this.startScale = Math.min(1.5F, Math.max(0.0F, this.scale + 7.0F * t)));
    
    // Start and end are equal, so draw keeps these values fixed during the hold.
    this.endAlpha = this.alpha;
    this.endScale = this.scale;
  }
  
  public void release()
  {
    if (this.drawable == null)
    {
      this.state = 0;
      return;
    }
    // Releasing while idle or already releasing does nothing.
    if ((this.state == 1) || (this.state == 3))
    {
      this.accumulated = 0.0F;
      this.state = 2;
      this.duration = 1000.0F;
      this.startTime = AnimationUtils.currentAnimationTimeMillis();
      this.startAlpha = this.alpha;
      this.startScale = this.scale;
      this.endAlpha = 0.0F;
      this.endScale = 0.0F;
    }
  }
  
  public void setIntrinsicHeight(int height)
  {
    this.intrinsicHeight = height;
  }
}
