/*
 * Forces a portrait 3:4 surface: the height is derived only from the offered width, and the height
 * spec is ignored.
 */
package com.bririlin.takephoto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceView4_3 extends SurfaceView {
    public SurfaceView4_3(Context context) {
        this(context,null,0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Divides before multiplying, so 1080 gives 1440, while 1000 gives 333*4 = 1332.
        int mHeight =  mWidth/3*4;
        setMeasuredDimension( mWidth, mHeight);
    }

    public SurfaceView4_3(Context context, AttributeSet attrs) {
       this(context,attrs,0);
    }

    public SurfaceView4_3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
