/*
 * A ScrollView whose measured height is capped at 600 dp, converted to pixels once in each
 * constructor; content taller than the cap scrolls inside it.
 */
package com.alrivik.feature.webwindow.toolbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class ToolBoxScrollViewWithMaxHeight extends ScrollView {

    private final int maxHeight;

    public ToolBoxScrollViewWithMaxHeight(Context context) {
        super(context);
        int densityDpi = ResourceUtil.sDensityDpi;
        maxHeight = DimenUtil.dp2px(600.0F);
    }

    /**
     * The ScrollView measures first, and only a height above the cap is lowered, with the width
     * kept. If the cap works out to 1800 px, a measured 2000 becomes 1800, while 1500 stays 1500.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureHeight = getMeasuredHeight();
        if (measureHeight > maxHeight) {
            // 限定最大高度
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }
    }

    public ToolBoxScrollViewWithMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        int densityDpi = ResourceUtil.sDensityDpi;
        maxHeight = DimenUtil.dp2px(600.0F);
    }
}
