/*
 * Frame layout whose height is forced to its measured width, so it is square whatever height the
 * parent offers.
 */
package com.uc.lamy.selector;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {
    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children were measured by super against the original height spec, not the final square
        // size.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
