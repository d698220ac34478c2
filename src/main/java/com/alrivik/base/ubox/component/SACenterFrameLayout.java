/*
 * Frame layout that runs the normal frame layout pass and then moves a lone child to its center
 * using measured sizes. With zero or several children, the parent's placement stands.
 */
package com.alrivik.base.ubox.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.uc.ubox.samurai.SAFrameLayout;

public class SACenterFrameLayout extends SAFrameLayout {

    public SACenterFrameLayout(Context context) {
        super(context);
    }

    public SACenterFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SACenterFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() == 1) {
            View child = getChildAt(0);
            // A parent width of 300 and a child width of 100 give a left of 100. Odd remainders
            // round toward zero, and a child larger than the parent gets a negative offset and
            // overflows on both sides.
            int left = (getMeasuredWidth() - child.getMeasuredWidth()) / 2;
            int top = (getMeasuredHeight() - child.getMeasuredHeight()) / 2;
            child.layout(left, top, child.getMeasuredWidth() + left, child.getMeasuredHeight() + top);
        }
    }
}
