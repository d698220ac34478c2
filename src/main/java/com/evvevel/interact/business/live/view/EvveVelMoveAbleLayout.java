/*
 * A rounded frame that the user drags with one finger inside its parent's bounds, moving it by
 * translation rather than by layout. The same touch handler tracks whether the gesture stayed
 * within about 2 px. The wrapped click listener fires only for such taps, so a drag never counts
 * as a click.
 */
package com.evvevel.interact.business.live.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.widget.round.RoundedFrameLayout;

public class EvveVelMoveAbleLayout extends RoundedFrameLayout {
  public EvveVelMoveAbleLayout(@NonNull Context context) {
    super(context);
  }

  /**
   * Touch point at ACTION_DOWN in this view's coordinates. Each MOVE's offset from it is added to
   * the view's position, which keeps the view under the finger.
   */
  private float mDownX, mDownY;
  /**
   * Set true at DOWN. Once a MOVE clears it, it stays false for the rest of the gesture.
   */
  private boolean mIsClick;

  /**
   * Example: constrain(900, -100, 680) gives 680, and constrain(-150, -100, 680) gives -100.
   */
  private float constrain(float amount, float low, float high) {
    return amount < low ? low : Math.min(amount, high);
  }

  private int getParentHeight() {
    return getParentWidthHeight()[1];
  }

  private int getParentWidth() {
    return getParentWidthHeight()[0];
  }

  /**
   * Gives {width, height} of the parent, or {0, 0} when the parent is not a ViewGroup.
   */
  private int[] getParentWidthHeight() {
    int[] result = {0, 0};
    if (getParent() instanceof ViewGroup) {
      ViewGroup v = (ViewGroup) getParent();
      result[0] = v.getWidth();
      result[1] = v.getHeight();
    }
    return result;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    int action = event.getAction();
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        mDownX = event.getX();
        mDownY = event.getY();
        mIsClick = true;
        break;
      case MotionEvent.ACTION_MOVE:
        float xDis = event.getX() - mDownX;
        float yDis = event.getY() - mDownY;
        if (mIsClick) {
          // 移动超过 2px 后不再视为点击
          mIsClick = Math.abs(xDis) <= 2 && Math.abs(yDis) < 2;
        }
        float xTo = getX() + xDis;
        float yTo = getY() + yDis;
        int wParent = getParentWidth();
        int hParent = getParentHeight();
        int wSelf = getWidth();
        int hSelf = getHeight();

        // Turns the target position into a translation by removing the layout left and top. The
        // bounds keep the view inside the parent. Example: with left 100, parent width 1080 and
        // own width 300, translationX may run from -100 to 680, so x runs from 0 to 780.
        xTo = xTo - getLeft();
        yTo = yTo - getTop();
        xTo = constrain(xTo, -getLeft(), wParent - wSelf - getLeft());
        yTo = constrain(yTo, -getTop(), hParent - hSelf - getTop());

        setTranslationX(xTo);
        setTranslationY(yTo);
        break;
      default:
        break;
    }
    // The base handler must run, because it detects the click on ACTION_UP that the wrapped
    // listener depends on.
    return super.onTouchEvent(event);
  }

  @Override
  public void setOnClickListener(@Nullable final OnClickListener l) {
    super.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (l != null && mIsClick) {
          l.onClick(v);
        }
      }
    });
  }
}
