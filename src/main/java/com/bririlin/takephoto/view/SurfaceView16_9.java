/*
 * Forces a portrait 9:16 surface: the height comes from the offered width alone, and the height
 * spec is ignored.
 */
package com.bririlin.takephoto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceView16_9 extends SurfaceView {
    public SurfaceView16_9(Context context) {
        this(context,null,0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Divides before multiplying, so 1080 gives 1920, but 1000 gives 111*16 = 1776.
        int mHeight =  mWidth/9*16;
        setMeasuredDimension( mWidth, mHeight);
    }

    public SurfaceView16_9(Context context, AttributeSet attrs) {
       this(context,attrs,0);
    }

    public SurfaceView16_9(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
