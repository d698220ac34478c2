/*
 * LinearLayout whose height can be fixed with setHeight or capped with setMaxHeight. When
 * maxHeight is positive, onMeasure passes both measure specs through a HeightMeasurer built for
 * that value and measures with the specs it returns. Otherwise the specs go to the superclass
 * unchanged. Both fields start at -1, which leaves measuring untouched.
 */
package com.norveza.controller.ad.huichuan.view.ui.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import measure.HeightMeasurer;

/**
 * describe：动态更新高度的线性布局
 **/
public class HCMaxHeightLinearLayout extends LinearLayout {

    private int maxHeight = -1, fixedHeight = -1;
    private HeightMeasurer heightMeasurer;

    public HCMaxHeightLinearLayout(Context context) {
        super(context);
    }

    public HCMaxHeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public HCMaxHeightLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            // The measurer is created with the current positive maxHeight. setMaxHeight drops the
            // existing measurer so the next measure uses the new value.
            if (heightMeasurer == null) {
                heightMeasurer = new HeightMeasurer(maxHeight);
            }
            heightMeasurer.measure(widthMeasureSpec, heightMeasureSpec);
            widthMeasureSpec = heightMeasurer.getWidth();
            heightMeasureSpec = heightMeasurer.getHeight();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置view固定高度
     *
     * @param height 设定高度
     */
    public void setHeight(int height) {
        // Only positive heights are applied. Zero or negative values, such as the -1 passed by
        // GlobalLayoutListener, leave fixedHeight and the layout params unchanged. Layout params
        // must already exist, since their height is written directly.
        if (fixedHeight == height) {
            return;
        }
        if (height > 0) {
            fixedHeight = height;
            getLayoutParams().height = fixedHeight;
            requestLayout();
        }
    }

    /**
     * 设置view最大高度
     *
     * @param maxHeight 最大高度
     */
    public void setMaxHeight(int maxHeight) {
        // Any value is stored, so 0 or a negative value turns the HeightMeasurer path off on the
        // next measure. Example: setMaxHeight(-1) after 600 makes onMeasure pass the specs
        // straight to the superclass.
        if (maxHeight == this.maxHeight) {
            return;
        }
        this.maxHeight = maxHeight;
        heightMeasurer = null;
        requestLayout();
    }


}
