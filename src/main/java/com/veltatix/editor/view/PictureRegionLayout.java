/*
 * Touch layer over the picture that hands events to a MotionEventHelper once one is set. Each
 * event first goes to the helper's long-press handling, the helper's isMagnifying check can pull
 * events away from children, and events that reach this layout go to handleTouch and are consumed.
 * With no helper it behaves as a plain FrameLayout.
 */
package com.veltatix.editor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltatix.editor.utils.MotionEventHelper;

/**
 * 图片区域触摸层，将触摸事件交给 MotionEventHelper 处理
 */
public class PictureRegionLayout extends FrameLayout {
    private MotionEventHelper motionEventHelper;

    public PictureRegionLayout(@NonNull Context context) {
        this(context, null);
    }

    public PictureRegionLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PictureRegionLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Called before normal dispatch, so the helper sees every event even when a child goes on
        // to consume it.
        if (motionEventHelper != null) {
            motionEventHelper.handleLongPressTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 不接受外部设置的触摸监听
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
    }

    public void setMotionEventHelper(MotionEventHelper motionEventHelper) {
        this.motionEventHelper = motionEventHelper;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null != motionEventHelper) {
            motionEventHelper.handleTouch(event);
            // Returning true claims the gesture, so its later events keep arriving here.
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * 由 MotionEventHelper 决定是否拦截事件，拦截后子 view 不再收到该事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && is evaluated before the ||, so the helper's check applies only when a helper is
        // set and the default interception is the fallback.
        return motionEventHelper != null && motionEventHelper.isMagnifying(ev) || super.onInterceptTouchEvent(ev);
    }
}
