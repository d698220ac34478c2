package com.brarelor.canvas;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns the touch events of the canvas into LNGestureListener calls: touch begin, click, long press,
 * one- and two-finger drags and two-finger scaling. A move counts as a drag once it passes the drag
 * threshold (px); a tap within the click range (px) is a click; a pinch starts scaling once the span
 * changes by more than the scale threshold (a fraction), and a two-finger turn beyond the rotate
 * threshold (degrees) starts a two-finger drag even without moving.
 */
public class LNGestureDetector {

    private final LNGestureListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int longPressTimeout = ViewConfiguration.getLongPressTimeout();

    private int clickRangeThreshold;
    private int dragThreshold;
    private float scaleThreshold = 0.1f;
    private float rotateThreshold = 3f;

    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private float sumDx;
    private float sumDy;
    private boolean dragging;
    private boolean longPressed;
    private boolean multiTouch;

    private float startSpan;
    private float lastSpan;
    private float startAngle;
    private boolean scaling;
    private boolean twoFingerDragging;

    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            listener.onLongPress(downX, downY);
        }
    };

    public LNGestureDetector(Context context, LNGestureListener listener) {
        this.listener = listener;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        clickRangeThreshold = configuration.getScaledTouchSlop();
        dragThreshold = configuration.getScaledTouchSlop();
    }

    public void setClickRangeThreshold(int threshold) {
        clickRangeThreshold = threshold;
    }

    public void setDragThreshold(int threshold) {
        dragThreshold = threshold;
    }

    public void setScaleThreshold(float threshold) {
        scaleThreshold = threshold;
    }

    public void setRotateThreshold(float degrees) {
        rotateThreshold = degrees;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            reset();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                listener.onTouchBeg(event);
                handler.postDelayed(longPressRunnable, longPressTimeout);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                handler.removeCallbacks(longPressRunnable);
                if (dragging) {
                    endDrag(event, false);
                }
                if (event.getPointerCount() == 2) {
                    multiTouch = true;
                    startSpan = lastSpan = span(event);
                    startAngle = angle(event);
                    lastX = focusX(event);
                    lastY = focusY(event);
                    sumDx = 0f;
                    sumDy = 0f;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (longPressed) {
                    break;
                }
                if (event.getPointerCount() >= 2) {
                    onTwoFingerMove(event);
                } else if (!multiTouch) {
                    onOneFingerMove(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2) {
                    endTwoFinger(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPressRunnable);
                if (longPressed) {
                    listener.onLongPressUp(event.getX(), event.getY());
                } else if (dragging) {
                    endDrag(event, false);
                } else if (!multiTouch
                        && Math.hypot(event.getX() - downX, event.getY() - downY) <= clickRangeThreshold) {
                    listener.onClick(event.getX(), event.getY());
                }
                reset();
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressRunnable);
                if (longPressed) {
                    listener.onLongPressUp(event.getX(), event.getY());
                } else if (dragging) {
                    endDrag(event, false);
                } else if (multiTouch) {
                    endTwoFinger(event);
                }
                reset();
                break;
            default:
                break;
        }
        return true;
    }

    private void onOneFingerMove(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float dx = x - lastX;
        float dy = y - lastY;
        if (!dragging) {
            if (Math.hypot(x - downX, y - downY) <= dragThreshold) {
                return;
            }
            handler.removeCallbacks(longPressRunnable);
            dragging = true;
            listener.onDragStart(event, downX, downY, x, y, false);
        }
        sumDx += dx;
        sumDy += dy;
        lastX = x;
        lastY = y;
        listener.onDrag(event, x, y, dx, dy, sumDx, sumDy, false);
    }

    private void onTwoFingerMove(MotionEvent event) {
        float x = focusX(event);
        float y = focusY(event);
        float span = span(event);
        if (!scaling && startSpan > 0f && Math.abs(span / startSpan - 1f) > scaleThreshold) {
            scaling = true;
            lastSpan = span;
            listener.onScaleStart(true);
        }
        if (scaling && lastSpan > 0f) {
            listener.onScale(x, y, span / lastSpan, true);
            lastSpan = span;
        }
        float dx = x - lastX;
        float dy = y - lastY;
        if (!twoFingerDragging) {
            float turned = Math.abs(angle(event) - startAngle);
            turned = Math.min(turned, 360f - turned);
            if (Math.hypot(sumDx + dx, sumDy + dy) <= dragThreshold && turned <= rotateThreshold) {
                sumDx += dx;
                sumDy += dy;
                lastX = x;
                lastY = y;
                return;
            }
            twoFingerDragging = true;
            listener.onDragStart(event, event.getX(0), event.getY(0), event.getX(1), event.getY(1), true);
        }
        sumDx += dx;
        sumDy += dy;
        lastX = x;
        lastY = y;
        listener.onDrag(event, x, y, dx, dy, sumDx, sumDy, true);
    }

    private void endTwoFinger(MotionEvent event) {
        if (scaling) {
            scaling = false;
            listener.onScaleEnd(focusX(event), focusY(event), true);
        }
        if (twoFingerDragging) {
            twoFingerDragging = false;
            endDrag(event, true);
        }
    }

    private void endDrag(MotionEvent event, boolean twoFinger) {
        velocityTracker.computeCurrentVelocity(1000);
        listener.onDragEnd(event, sumDx, sumDy, (int) velocityTracker.getXVelocity(),
                (int) velocityTracker.getYVelocity(), twoFinger);
        dragging = false;
        sumDx = 0f;
        sumDy = 0f;
    }

    private void reset() {
        dragging = false;
        longPressed = false;
        multiTouch = false;
        scaling = false;
        twoFingerDragging = false;
        sumDx = 0f;
        sumDy = 0f;
        if (velocityTracker != null) {
            velocityTracker.clear();
        }
    }

    private static float focusX(MotionEvent event) {
        return event.getPointerCount() >= 2 ? (event.getX(0) + event.getX(1)) / 2f : event.getX();
    }

    private static float focusY(MotionEvent event) {
        return event.getPointerCount() >= 2 ? (event.getY(0) + event.getY(1)) / 2f : event.getY();
    }

    private static float span(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0f;
        }
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0f;
        }
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
