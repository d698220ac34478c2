/*
 * Turns raw touch events on a photo view into drag, fling and pinch-scale calls on a listener,
 * which is cast to PhotoViewHandler.GestureCallback. onTouchEvent passes each event first to a
 * ScaleGestureDetector, whose callback forwards scale factors, and then to processTouchEvent.
 * processTouchEvent follows one active pointer across DOWN, MOVE, POINTER_UP and UP. It holds the
 * last screen position, a slop-gated dragging flag, an idle flag and a VelocityTracker that lives
 * from DOWN until UP or CANCEL. Drags are reported as deltas in screen pixels, and flings as
 * velocities in pixels per second.
 */
package com.alrivik.feature.mellazo2.photoviewer.photoview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import gesture.PhotoViewListener;

class PhotoTouchHandler {

  /**
   * Least speed, in pixels per second on the device, that either axis must reach on UP for onFling
   * to fire.
   */
  private final float minimumFlingVelocity;

  /**
   * Distance in pixels a finger must move from the DOWN point before MOVE events count as a drag.
   */
  private final float touchSlop;
  /**
   * Obtained on DOWN and recycled and nulled on UP or CANCEL, so it is null between gestures.
   */
  private VelocityTracker velocityTracker;

  private float lastX;
  private float lastY;

  private final ScaleGestureDetector scaleDetector;

  /**
   * Latched true once movement passes touchSlop and cleared only on the next DOWN, so isDragging
   * still reads true after the finger lifts.
   */
  private boolean dragging;
  /**
   * -1 means no pointer is tracked, which is set on UP and CANCEL.
   */
  private int activePointerId = -1;
  /**
   * Recomputed at the end of every processed event, so UP reads the index left by the previous
   * event.
   */
  private int activePointerIndex = 0;
  private PhotoViewListener listener;
  /**
   * True between gestures; it blocks onDrag on the first move that crosses the slop, so that move
   * only moves the anchor.
   */
  private boolean idle = true;

  PhotoTouchHandler(Context context, PhotoViewListener listener) {
    final ViewConfiguration configuration = ViewConfiguration.get(context);
    minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    touchSlop = configuration.getScaledTouchSlop();
    this.listener = listener;
    ScaleGestureDetector.OnScaleGestureListener onScaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {
      @Override
      public boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        // A degenerate detector step is rejected and nothing is forwarded.
        if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
          return false;
        }
        PhotoViewHandler.gestureState = -3;
        ((PhotoViewHandler.GestureCallback) listener).onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
        return true;
      }

      @Override
      public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
      }

      @Override
      public void onScaleEnd(ScaleGestureDetector detector) {

      }
    };

    scaleDetector = new ScaleGestureDetector(context, onScaleGestureListener);
  }

  public boolean isDragging(){
    return dragging;
  }

  public boolean isScaling() {
    return scaleDetector.isInProgress();
  }

  @SuppressWarnings("UnnecessaryLocalVariable")
  private boolean processTouchEvent(MotionEvent event) {
    try {
      final int action = event.getAction();
      // Masking strips the pointer index bits, so secondary pointer actions reach their own cases.
      switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
          activePointerId = event.getPointerId(0);
          velocityTracker = VelocityTracker.obtain();
          if (null != velocityTracker) {
            velocityTracker.addMovement(event);
          }
          // Screen coordinates, as MOVE reads them: the drag scales the view and so its own frame.
          lastX = event.getRawX();
          lastY = event.getRawY();

          dragging = false;
          break;
        case MotionEvent.ACTION_MOVE: {
          // Raw screen coordinates are compared against lastX/lastY, which DOWN and POINTER_UP
          // also set in screen coordinates.
          final float x = event.getRawX();
          final float y = event.getRawY();
          final float dx = x - lastX;
          final float dy = y - lastY;
          // With slop 8, a move of 5 from the DOWN point stays below it and leaves lastX
          // unchanged; a later move of 10 gives dx 10, which meets 8 and sets dragging.
          if (!dragging) {
            dragging = Math.sqrt((dx * dx) + (dy * dy))
              >= touchSlop;
          }
          // The anchor moves only once dragging, so the delta that crosses the slop covers the
          // whole distance from DOWN.
          if (dragging) {
            lastX = x;
            lastY = y;

            // A drag is suppressed during a pinch, on the first dragging move, and whenever more
            // than one finger is down.
            if (!isScaling() && !idle &&(event.getPointerCount() == 1)) {
              ((PhotoViewHandler.GestureCallback) listener).onDrag(dx, dy);
            }

            if (null != velocityTracker) {
              velocityTracker.addMovement(event);
            }
            idle = false;
          }
          break;
        }

        case MotionEvent.ACTION_UP: {
          activePointerId = -1;

          // A tap that never passed the slop ends without any fling.
          if (dragging) {
            if (null != velocityTracker) {
              try {
                // A stale or invalid index makes getX throw, and the primary pointer is used
                // instead; these are view-local coordinates, unlike the screen values used
                // elsewhere.
                lastX = event.getX(activePointerIndex);
              } catch (Exception e) {
                lastX = event.getX();
              }
              try{
                lastY = event.getY(activePointerIndex);
              }catch (Exception e){
                lastY = event.getY();
              }

              velocityTracker.addMovement(event);
              // 1000 makes velocities come out in pixels per second, matching
              // minimumFlingVelocity.
              velocityTracker.computeCurrentVelocity(1000);

              final float vX = velocityTracker.getXVelocity();
              final float vY = velocityTracker.getYVelocity();
              if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumFlingVelocity) {
                ((PhotoViewHandler.GestureCallback) listener).onFling(lastX, lastY, -vX, -vY);
              }
            }
          }

          if(null!= velocityTracker) {
            velocityTracker.recycle();
            velocityTracker = null;
          }
          idle = true;
          break;
        }

        case MotionEvent.ACTION_CANCEL:
          activePointerId = -1;
          if (null != velocityTracker) {
            velocityTracker.recycle();
            velocityTracker = null;
          }
          idle = true;
          break;

        case MotionEvent.ACTION_POINTER_UP: {
          // Decodes which pointer went up from the action's index bits.
          final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
          final int pointerId = event.getPointerId(pointerIndex);
          if (pointerId == activePointerId) {
            // Only the first two pointers are considered: if index 0 lifted, tracking moves to 1,
            // otherwise to 0.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = event.getPointerId(newPointerIndex);
            // The other finger's screen position: the view's screen offset plus its own x and y.
            lastX = event.getRawX() - event.getX() + event.getX(newPointerIndex);
            lastY = event.getRawY() - event.getY() + event.getY(newPointerIndex);
          }
          break;
        }
      }

      // When no pointer is active, the index of pointer id 0 is looked up instead.
      int pointerIndex = event.findPointerIndex(activePointerId != -1 ? activePointerId : 0);
      activePointerIndex = pointerIndex;
    } catch (Exception e) {
    }
    return true;
  }

  public boolean onTouchEvent(MotionEvent event) {
    try {
      // The scale detector sees the event before drag handling, so isScaling is already current
      // when MOVE checks it.
      scaleDetector.onTouchEvent(event);
      processTouchEvent(event);
    } catch (IllegalArgumentException not_care) {
    }
    return true;
  }


}
