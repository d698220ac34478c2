package com.talvovex.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout that places its children in reverse order along its orientation: the first child added ends up
 * at the right (horizontal) or bottom (vertical) end. The plain LinearLayout pass is mirrored inside the padding.
 */
public class ReverseLinearLayout extends LinearLayout {

    public ReverseLinearLayout(Context context) {
        super(context);
    }

    public ReverseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReverseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        boolean horizontal = getOrientation() == HORIZONTAL;
        int start = horizontal ? getPaddingLeft() : getPaddingTop();
        int end = horizontal ? (r - l) - getPaddingRight() : (b - t) - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (horizontal) {
                int left = start + end - child.getRight();
                child.layout(left, child.getTop(), left + child.getWidth(), child.getBottom());
            } else {
                int top = start + end - child.getBottom();
                child.layout(child.getLeft(), top, child.getRight(), top + child.getHeight());
            }
        }
    }
}
