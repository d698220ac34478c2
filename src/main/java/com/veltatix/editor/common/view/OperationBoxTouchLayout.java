/*
 * Handles the touches a FrameLayout receives itself: two or more pointers get the normal
 * FrameLayout handling, a lone first finger is refused, and other single-pointer events go to the
 * TouchEventListener, or are consumed when none is set. A view that returns false for ACTION_DOWN
 * gets no more of that gesture, so a one-finger touch that no child takes moves on to the parent.
 */
package com.veltatix.editor.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 操作区域事件以外透传回父容器
 *
 */
public class OperationBoxTouchLayout extends FrameLayout {
    private TouchEventListener eventListener;

    public OperationBoxTouchLayout(@NonNull Context context) {
        super(context);
    }

    public OperationBoxTouchLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OperationBoxTouchLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        if (pointerCount >= 2) {
            return super.onTouchEvent(event);
        } else {
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN && pointerCount == 1) {
                return false;
            }
            if (eventListener != null) {
                // The listener's result is returned as this layout's result for the event.
                return eventListener.onTouchEvent(event);
            }
            return true;
        }
    }

    public void setOnEventChangedListener(TouchEventListener listener) {
        this.eventListener = listener;
    }

    public interface TouchEventListener {
        boolean onTouchEvent(MotionEvent event);
    }
}
