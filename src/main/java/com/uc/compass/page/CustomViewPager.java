/*
 * ViewPager whose own touch handling can be switched off and whose parent's interception can be
 * limited by gesture direction. With restriction on, dispatchTouchEvent compares each move's
 * horizontal and vertical distance from the last raw point and keeps the parent from intercepting
 * while the move is at least as horizontal as vertical. setScrollable gates both interception and
 * touch handling, so when false the pager neither claims nor consumes gestures. Exceptions from
 * the base dispatch are caught and reported as an unconsumed event.
 */
package com.uc.compass.page;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * 限制ViewPager的滚动区域
 */
public class CustomViewPager extends ViewPager {

    /**
     * Raw screen coordinates of the previous DOWN or MOVE event; -1 until the first DOWN.
     */
    int last_raw_x = -1;
    int last_raw_y = -1;
    private boolean restrictEnable = false;
    private boolean scrollable = true;//可以控制ViewPager是否可滑动

    @SuppressWarnings("ConstantConditions")
    public CustomViewPager(@NonNull Context context) {
        super(context);
        setWillNotDraw(true);//关闭默认绘制
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without restriction the event goes straight to the base class, and any exception it
        // throws becomes a false result.
        if (restrictEnable == false) {
            try {
                return super.dispatchTouchEvent(ev);
            } catch (Exception e) {
                return false;
            }
        }
        int raw_x = (int) ev.getRawX();
        int raw_y = (int) ev.getRawY();
        int x_gap = 0;
        int y_gap = 0;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts with the parent barred from intercepting, so the pager sees
                // it first.
                getParent().requestDisallowInterceptTouchEvent(true);// 不允许
                last_raw_x = raw_x;
                last_raw_y = raw_y;
                break;
            case MotionEvent.ACTION_MOVE:
                // 横向移动不小于纵向移动时不允许父视图拦截
                x_gap = Math.abs(raw_x - last_raw_x);
                y_gap = Math.abs(raw_y - last_raw_y);
                // Ties count as horizontal: a move of 5px right and 5px down still keeps the
                // parent out.
                if (x_gap + 0 >= y_gap + 0) {
                    getParent().requestDisallowInterceptTouchEvent(true);// 不允许
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);// 允许
                }
                // The position is saved on DOWN and MOVE, so the first MOVE after DOWN measures
                // from the touch-down point.
                last_raw_x = raw_x;
                last_raw_y = raw_y;
                break;
        }
        // On this path only IllegalArgumentException is caught and mapped to false.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }

    /**
     * 是否启用限制ViewPager的滚动区域
     */
    public void setEnableRestrict(boolean restrictEnable) {
        this.restrictEnable = restrictEnable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
