/*
 * Sizes a camera preview box to a 3:4 width-to-height ratio from the display metrics rather than
 * from the parent's measure specs. Screen width and height are cached in fields, read at
 * construction and again on configuration changes. onMeasure uses them to pick the box, writes it
 * into the view's layout params, and passes it to the children as an upper bound.
 */
package com.bririlin.takephoto.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;

public class PreviewContainer4_3 extends FrameLayout {
    private int screenHeight = 0;
    private int screenWidth = 0;

    public PreviewContainer4_3(@NonNull Context context) {
        super(context);
        getScreenInfo();
    }

    private void getScreenInfo() {
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        requestLayout();
        getScreenInfo();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int lpWidth = screenWidth;
        // By default the box is full width with height width*4/3, so 1080 px wide gives 1440 tall.
        // In that case the parent's width spec is passed on unchanged.
        int lpHeight = (int) (screenWidth / 3f * 4f);
        // The box fits by height instead when width*4/3 overflows the screen or the screen is
        // landscape. On 1920x1080 at density 3 with ll_bottom present, 1080 - 360.5 truncates to
        // 719 tall, and 719*3/4 truncates to 539 wide.
        if (screenHeight < lpHeight || screenWidth > screenHeight) {
            lpHeight = screenHeight;
            View bottom = getParent() != null ? ((ViewGroup) getParent()).findViewById(R.id.ll_bottom) : null;
            if (bottom != null) {
                float dp = 120 * getContext().getResources().getDisplayMetrics().density;
                lpHeight = (int) (lpHeight - (dp + 0.5f));
            }
            lpWidth = (int) (lpHeight * 3f / 4f);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(lpWidth, MeasureSpec.AT_MOST);
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = lpHeight;
        layoutParams.width = lpWidth;
        setMeasuredDimension(lpWidth, lpHeight);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.AT_MOST));
    }

    public PreviewContainer4_3(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        getScreenInfo();
    }
}
