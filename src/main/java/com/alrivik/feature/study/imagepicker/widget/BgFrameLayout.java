/*
 * Switches its own background whenever its size changes: the album lottie drawable when the screen
 * is wider than 375 dp, no background otherwise.
 */
package com.alrivik.feature.study.imagepicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

/**
 * @Description: framelayout 背景
 */
public class BgFrameLayout extends FrameLayout {
    public BgFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BgFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int pageWidth = ScreenMetrics.instance.getScreenWidth();
        int scale = ResourceUtil.scale;
        // This compares the screen width in pixels against 375 dp converted to pixels, not this
        // view's new width w. At 3 px per dp, the threshold is 1125 px.
        if (pageWidth > DimenUtil.dpToPx(375.0F)) {
            setBackgroundResource(R.drawable.bg_album_lottie_bg);
        } else {
            // Resource id 0 removes any background set on an earlier size change.
            setBackgroundResource(0);
        }
    }
}
