/*
 * Lets one finger drag a target view away to dismiss it. The view only moves rightward or downward
 * from its origin, along the axis chosen from the first few move events. handleTouch() must
 * receive every touch event. It clears per-gesture flags on up or cancel and gives up on
 * multi-touch. It records the start point on down, then feeds the GestureDetector, whose onDown,
 * onScroll and onFling callbacks on this object update state and move the view. On a plain release
 * it slides the view out or snaps it back around a 150 dp threshold.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.uc.picturemode.pictureviewer.interfaces.PictureViewerListener.Orientation;

// 处理手势逻辑
public class PictureGestureListener extends GestureDetector.SimpleOnGestureListener {
  /**
   * Supplies the view to drag and may veto a detected direction; with no provider no view moves,
   * yet every detected direction is allowed.
   */
  public interface SwipeTargetProvider {
    View getTargetView();
    boolean canStartSwipe(MotionEvent event, Orientation direction);
  }
  
  /**
   * Hears swipe progress: onSwipeStart on the first scroll of a drag, onSwipeMove with the clamped
   * offset, onSwipeRelease with the dismiss decision, and onSwipeCancel after a snap-back.
   */
  public interface SwipeDismissListener {
    void onSwipeStart();
    void onSwipeMove(Orientation direction, int distance);
    void onSwipeRelease(boolean swipeAccepted);
    void onSwipeCancel(Orientation direction, boolean accepted);
  }

  private GestureDetector gestureDetector;
  /**
   * Point the drag offset is measured from; set on down and again when dragging begins.
   */
  private float anchorX = 0;
  private float anchorY = 0;
  private float touchStartX = 0;  // 触摸开始点
  private float touchStartY = 0;  // 触摸开始点
  /**
   * Last scroll position, compared with the next one to set movingRight and movingDown for the
   * fling decision.
   */
  private float previousScrollX = 0;
  private float previousScrollY = 0;
  private boolean movingRight = false;
  private boolean movingDown = false;
  /**
   * Set when a fling has already animated the view, so the up handling in handleTouch leaves the
   * view alone.
   */
  private boolean flinging = false;
  private boolean firstScroll = true;
  private boolean dragging = false;
  private Orientation direction = Orientation.Unkown;
  /**
   * Set by a multi-touch event and kept until up or cancel, so the rest of that gesture is
   * ignored.
   */
  private boolean ignoreGesture = false;
  private int moveCount = 0;

  private SwipeTargetProvider targetProvider;
  private SwipeDismissListener dismissListener;
  private Context context;
  public PictureGestureListener(
      Context context,
      SwipeTargetProvider targetProvider,
      SwipeDismissListener dismissListener) {
    this.context = context;
    this.targetProvider = targetProvider;
    this.dismissListener = dismissListener;
    gestureDetector = new GestureDetector(context, this);
  }

  /**
   * Static accessor the animation listener classes use to reach the dismiss listener.
   */
  static SwipeDismissListener getDismissListener(PictureGestureListener gesture) {
    return gesture.dismissListener;
  }

  private View getTargetView() {
    if(targetProvider == null) {
      return null;
    }
    return targetProvider.getTargetView();
  }

  /**
   * Places the view at the finger's offset from the anchor along the drag axis, clamped at 0; e.g.
   * anchorX 100 and event x 160 give setX(60).
   */
  private void moveTargetView(View targetView, MotionEvent event) {
    if(event == null || targetView == null) {
      return;
    }
    float transition = 0;
    if(direction == Orientation.Left || direction == Orientation.Right) {
      transition = event.getX() - anchorX;
      if(transition < 0) {
        transition = 0;
      }
      targetView.setX(transition);
    } else {
      transition = event.getY() - anchorY;
      if(transition < 0) {
        transition = 0;
      }
      targetView.setY(transition);
    }
    if(dismissListener != null) {
      dismissListener.onSwipeMove(direction, (int)transition);
    }
  }

  public boolean handleTouch(MotionEvent event) {
    // Up and cancel clear the ignore flag and move count before the multi-touch check, so the next
    // gesture starts fresh even if this one was ignored.
    int finalAction = event.getAction();
    if(finalAction == MotionEvent.ACTION_UP
      || finalAction == MotionEvent.ACTION_CANCEL) {
      ignoreGesture = false;
      moveCount = 0;
    }
    // A second finger drops the drag flag and mutes the gesture until it ends; the view is not
    // moved back here.
    if(event.getPointerCount() > 1 || ignoreGesture) {
      ignoreGesture = true;
      dragging = false;
      return false;
    }
    int action = event.getAction();
    if(action == MotionEvent.ACTION_DOWN) {
      anchorX = event.getX();
      anchorY = event.getY();
      touchStartX = event.getX();
      touchStartY = event.getY();
    }
    // The detector runs before the release handling, so a fling detected on this up event has
    // already set flinging.
    gestureDetector.onTouchEvent(event);

    if(dragging && (action == MotionEvent.ACTION_UP
      || action == MotionEvent.ACTION_CANCEL)) {
      View targetView = getTargetView();
      dragging = false;
      // After a fling, the fling has animated the view and reported the outcome, so only the drag
      // flag is cleared.
      if(targetView == null || flinging) {
        return true;
      }
      // Moving the view to the lift point first makes the threshold test use where the finger
      // left.
      moveTargetView(targetView, event);
      boolean dismiss = false;
      // 判定是否到达过渡域值
      if(direction == Orientation.Left || direction == Orientation.Right) {
        // The view is dismissed once its offset reaches 150 dp; below that it animates back to its
        // origin.
        dismiss = 
          !(targetView.getX() < ScreenUtil.dpToPx(context, 150.0f));
        if(dismiss) {
          PictureAnimations.slideOutToRight(
              targetView,
              false,
              new SlideRightAnimationListener(this, targetView));
        } else {
          PictureAnimations.slideToOrigin(
          targetView,
          new SnapBackAnimationListener(this, targetView));
        }
      } else {
        dismiss = 
          !(targetView.getY() < ScreenUtil.dpToPx(context, 150.0f));
        if(dismiss) {
          PictureAnimations.slideOutToBottom(
            targetView,
            new SlideBottomAnimationListener(this, targetView));
        } else {
          PictureAnimations.slideToOrigin(
            targetView,
            new SnapBackAnimationListener(this, targetView));
        }
      }
      // Clearing the direction before notifying lets the next gesture detect one afresh.
      direction = Orientation.Unkown;
      if(dismissListener != null) {
        dismissListener.onSwipeRelease(dismiss);
      }
    }
    // While dragging, every event is consumed and direction detection is skipped.
    if(dragging) {
      return true;
    }
    float presentX = event.getX();
    float presentY = event.getY();
    float stepX = presentX - touchStartX;
    float stepY = presentY - touchStartY;
    // Only the first five moves may start a drag; a gesture that has not started by then never
    // drags.
    if(action == MotionEvent.ACTION_MOVE && moveCount < 5) {
      // 最多允许 5 次移动判定
      moveCount++;
      // 判定是否允许滑动
      boolean allowDrag = false;
      Orientation orientation = direction;
      if(direction == Orientation.Unkown) {
        // With both raw steps below 5 no direction is chosen; otherwise vertical wins only when it
        // exceeds 1.5 times the horizontal size. E.g. stepX 10, stepY 20 gives Bottom, while stepX
        // -10, stepY 12 gives Left.
        if(stepX < 5 && stepY < 5) {
          orientation = Orientation.Unkown;
        } else if(stepX > 0) {
          if(stepY > 0) {
            if(stepY > stepX * 1.5) {
              orientation = Orientation.Bottom;
            } else {
              orientation = Orientation.Right; 
            }
          } else {
            if(Math.abs(stepY) > stepX * 1.5) {
              orientation = Orientation.Top;
            } else {
              orientation = Orientation.Right;
            }
          }
        } else {
          if(stepY > 0) {
            if(stepY > Math.abs(stepX) * 1.5) {
              orientation = Orientation.Bottom;
            } else {
              orientation = Orientation.Left;
            }
          } else {
            if(Math.abs(stepY) > Math.abs(stepX) * 1.5) {
              orientation = Orientation.Top;
            } else {
              orientation = Orientation.Left;
            }
          } 
        }
      }
      // A drag needs both a known direction and, when a provider exists, its approval.
      allowDrag = (orientation != Orientation.Unkown);
      if(targetProvider != null) {
        allowDrag = targetProvider.canStartSwipe(event, orientation) && allowDrag;
      }
      if(allowDrag) {
        // Re-anchoring here makes the view start at offset 0 instead of jumping by the distance
        // already moved.
        anchorX = presentX;
        anchorY= presentY;
        direction = orientation;
        dragging = true;
      }
    }
    return true;
  }

  public boolean isDragging() {
    return dragging;
  }

  /**
   * Called by the detector on each down; clears every per-gesture flag, the direction and the move
   * count.
   */
  @Override
  public boolean onDown(MotionEvent event) {
    flinging = false;
    firstScroll = true;
    dragging = false;
    ignoreGesture = false;
    moveCount = 0;
    direction = Orientation.Unkown;
    return true;
  }

  /**
   * During a drag, a fling decides by the last scroll direction rather than distance. A horizontal
   * drag slides out only if it was last moving right, a vertical one only if last moving down;
   * anything else snaps back.
   */
  @Override
  public boolean onFling(
      MotionEvent e1,
      MotionEvent e2,
      float velocityX,
      float velocityY) {
    if(!dragging) {
      return true;
    }
    flinging = true;
    boolean dismiss = false;
    if(direction == Orientation.Left || direction == Orientation.Right) {
      // 根据方向判定动画方向且恢复到原点
      if(movingRight) {
        View targetView = getTargetView();
        PictureAnimations.slideOutToRight(
          targetView,
          false,
          new SlideRightAnimationListener(this, targetView));
        dismiss = true;
      } else {
        View targetView = getTargetView();
        PictureAnimations.slideToOrigin(
          targetView,
          new SnapBackAnimationListener(this, targetView));
      }
    } else {
      if(!movingDown) {
        View targetView = getTargetView();
        PictureAnimations.slideToOrigin(
          targetView,
          new SnapBackAnimationListener(this, targetView));
      } else {
        View targetView = getTargetView();
        PictureAnimations.slideOutToBottom(
          targetView,
          new SlideBottomAnimationListener(this, targetView));
        dismiss = true;
      }
    }
    if(dismissListener != null) {
      dismissListener.onSwipeRelease(dismiss);
    }
    return true;
  }

  /**
   * Fires onSwipeStart once per gesture, then records whether the finger moved right or down since
   * the last scroll, and moves the view.
   */
  @Override
  public boolean onScroll(
      MotionEvent e1,
      MotionEvent e2,
      float distanceX,
      float distanceY) {
    if(!dragging) {
      return true;
    }
    if(dismissListener != null && firstScroll) {
      firstScroll = false;
      dismissListener.onSwipeStart();
    }
    // previousScrollX and previousScrollY are not reset on down, so a new drag's first comparison
    // uses the prior gesture's last point.
    if(e2.getX() > previousScrollX) {
      movingRight = true;
    } else {
      movingRight = false;
    }
    if(e2.getY() > previousScrollY) {
      movingDown = true;
    } else {
      movingDown  = false;
    }
    previousScrollX = e2.getX();
    previousScrollY = e2.getY();
    View targetView = getTargetView();
    moveTargetView(targetView, e2);
    return true;
  }
}
