package com.brarelor.canvas;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.brarelor.canvas.gesture.ByteEffectOnTouchListener;
import com.brarelor.canvas.gesture.GestureManager;

/**
 * Feeds the effect (mosaic) canvas: every touch point is passed on as a TouchEventCode with coordinates
 * normalised to 0..1 over the listening view (the screen when the listener is no view), two-finger moves
 * as pan / scale / rotate gestures, and a still press held for the long-press time as onLongPress(false),
 * released with onLongPress(true).
 */
public class HSGestureManager {

    private final Context context;
    private final ByteEffectOnTouchListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;

    private float downX;
    private float downY;
    private boolean holding;
    private float lastFocusX;
    private float lastFocusY;
    private float lastSpan;
    private float lastAngle;

    private final Runnable holdRunnable = new Runnable() {
        @Override
        public void run() {
            holding = true;
            listener.onLongPress(false);
        }
    };

    public HSGestureManager(Context context, ByteEffectOnTouchListener listener) {
        this.context = context;
        this.listener = listener;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int index = event.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                holding = false;
                handler.postDelayed(holdRunnable, ViewConfiguration.getLongPressTimeout());
                dispatchTouch(GestureManager.TouchEventCode.BEGAN, event, index);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                handler.removeCallbacks(holdRunnable);
                dispatchTouch(GestureManager.TouchEventCode.BEGAN, event, index);
                if (event.getPointerCount() == 2) {
                    lastFocusX = (event.getX(0) + event.getX(1)) / 2f;
                    lastFocusY = (event.getY(0) + event.getY(1)) / 2f;
                    lastSpan = span(event);
                    lastAngle = angle(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    handler.removeCallbacks(holdRunnable);
                }
                for (int i = 0; i < event.getPointerCount(); i++) {
                    dispatchTouch(GestureManager.TouchEventCode.MOVED, event, i);
                }
                if (event.getPointerCount() >= 2) {
                    dispatchGestures(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                dispatchTouch(GestureManager.TouchEventCode.ENDED, event, index);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(holdRunnable);
                dispatchTouch(action == MotionEvent.ACTION_UP
                        ? GestureManager.TouchEventCode.ENDED : GestureManager.TouchEventCode.CANCELLED, event, index);
                if (holding) {
                    holding = false;
                    listener.onLongPress(true);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void dispatchTouch(GestureManager.TouchEventCode code, MotionEvent event, int index) {
        listener.onTouchEvent(code, event.getX(index) / width(), event.getY(index) / height(),
                event.getPressure(index), event.getTouchMajor(index), event.getPointerId(index),
                event.getPointerCount());
    }

    private void dispatchGestures(MotionEvent event) {
        float focusX = (event.getX(0) + event.getX(1)) / 2f;
        float focusY = (event.getY(0) + event.getY(1)) / 2f;
        float x = focusX / width();
        float y = focusY / height();
        float dx = (focusX - lastFocusX) / width();
        float dy = (focusY - lastFocusY) / height();
        if (dx != 0f || dy != 0f) {
            listener.onGestureEvent(GestureManager.GestureEventCode.PAN, x, y, dx, dy, 0f);
        }
        float span = span(event);
        if (lastSpan > 0f && span != lastSpan) {
            listener.onGestureEvent(GestureManager.GestureEventCode.SCALE, x, y, 0f, 0f, span / lastSpan);
        }
        float angle = angle(event);
        if (angle != lastAngle) {
            float delta = angle - lastAngle;
            if (delta > 180f) {
                delta -= 360f;
            } else if (delta < -180f) {
                delta += 360f;
            }
            listener.onGestureEvent(GestureManager.GestureEventCode.ROTATE, x, y, 0f, 0f, delta);
        }
        lastFocusX = focusX;
        lastFocusY = focusY;
        lastSpan = span;
        lastAngle = angle;
    }

    private float width() {
        if (listener instanceof View && ((View) listener).getWidth() > 0) {
            return ((View) listener).getWidth();
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(1, metrics.widthPixels);
    }

    private float height() {
        if (listener instanceof View && ((View) listener).getHeight() > 0) {
            return ((View) listener).getHeight();
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(1, metrics.heightPixels);
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
