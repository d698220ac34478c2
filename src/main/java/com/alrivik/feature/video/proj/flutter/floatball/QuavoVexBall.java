/*
 * Draws the cast float ball as one 24 dp icon centred in its frame. The drawable is loaded on
 * construction and loaded again by refreshIcon, which QuavoVexBallWrapper calls whenever it
 * reapplies its theme.
 */
package com.alrivik.feature.video.proj.flutter.floatball;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

/**
 * @Description: 投屏浮球
 */
public class QuavoVexBall extends FrameLayout {
    private ImageView iconView;

    public QuavoVexBall(@NonNull Context context) {
        super(context);
        int iconSize = 24;
        iconSize = DimenUtil.dpToPx(iconSize);
        LayoutParams params = new LayoutParams(iconSize, iconSize);
        params.gravity = Gravity.CENTER;
        iconView = new ImageView(getContext());
        addView(iconView, params);
        refreshIcon();
    }

    /**
     * Also forces the icon visible, which undoes any earlier hiding of it.
     */
    public void refreshIcon() {
        iconView.setImageDrawable(ResourceUtil.getDrawableWithDensity("cast_screen.png", 320));
        iconView.setVisibility(VISIBLE);
    }
}
