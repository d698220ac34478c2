/*
 * Edit text whose measured height is capped by a limit set through setMaxHeight, while its
 * measured width is kept as the parent class computed it.
 */
package com.alrivik.feature.study.imageocr.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alrivik.ui.edittext.CustomEditText;

public class CustomEditTextWithMaxHeight extends CustomEditText {
    /**
     * Starts at 0, so until setMaxHeight is called any positive measured height is cut to 0.
     */
    private int maxHeight = 0;
    public CustomEditTextWithMaxHeight(Context context) {
        super(context);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a measured height of 400 with a limit of 250 becomes 250; a height of 200 is
        // left unchanged.
        if (getMeasuredHeight() > maxHeight) {
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }
    }
    @Override
    public void setMaxHeight(int maxHeightPx) {
        maxHeight = maxHeightPx;
    }

    public CustomEditTextWithMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditTextWithMaxHeight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
