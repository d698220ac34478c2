/*
 * Shows the current speed label as bold 12dp text in a 42x32dp box at the bottom of a background
 * image. The slider calls onControlChanged on each level change, and the label text comes from
 * PlaySpeedHelper for that level index. The base constructor already calls applyStyle, so
 * subclasses that override it are styled at construction too.
 */
package com.alrivik.feature.video.player.view.playspeed.slider.base;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;
import com.alrivik.feature.video.player.view.playspeed.PlaySpeedHelper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

public class SliderArrowTipsView extends AbstractSliderWidget {

    protected TextView textView;

    public SliderArrowTipsView(@NonNull Context context) {
        super(context);
        textView = new TextView(context);
        textView.setSingleLine();
        int horizontalMargin = ResourceUtil.sHorizontalMargin;
        // The size is given in raw pixels, so the system font scale is not applied on top of the
        // dp conversion.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12.0F));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimenUtil.dpToPx(42.0F), DimenUtil.dpToPx(32.0F));
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.bottomMargin = DimenUtil.dpToPx(3.0F);
        addView(textView, params);
        applyStyle();
        applyStyle();
    }

    @Override
    public void onControlChanged(int level, boolean isUserControl) {
        // The level is used directly as a PlaySpeedHelper index, matching the 0..getMaxIndex range
        // the sliders set as maxLevel.
        textView.setText(PlaySpeedHelper.speedFromIndex(level).getLabel());
    }

    @Override
    public void applyStyle() {
        setBackgroundDrawable(ResourceUtil.getDensityDrawable("video_play_speed_tips_bg.png", -1, 320));
        textView.setTextColor(0xFF222222);
    }
}
