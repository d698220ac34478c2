/*
 * Full-slider tips label. Its applyStyle sets the same background image and dark text colour as
 * the base, and it runs from the base constructor after the text view exists.
 */
package com.alrivik.feature.video.player.view.playspeed.slider.widget.full;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.player.view.playspeed.slider.base.SliderArrowTipsView;
import com.alrivik.ui.resource.ResourceUtil;

public class FullSliderArrowTipsView extends SliderArrowTipsView {

    public FullSliderArrowTipsView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void applyStyle() {
        setBackgroundDrawable(ResourceUtil.getDensityDrawable("video_play_speed_tips_bg.png", -1, 320));
        textView.setTextColor(0xFF222222);
    }
}
