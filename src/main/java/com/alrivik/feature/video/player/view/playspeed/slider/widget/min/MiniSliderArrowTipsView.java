/*
 * Floating speed tip for the mini slider. It appears when the user moves the control and hides
 * once a speed is applied. It also repaints its background and text for night or day mode,
 * swapping which of the two colours goes to the background and which to the text.
 */
package com.alrivik.feature.video.player.view.playspeed.slider.widget.min;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.player.view.playspeed.slider.base.SliderArrowTipsView;
import com.alrivik.ui.resource.ResourceUtil;

public class MiniSliderArrowTipsView extends SliderArrowTipsView {
    public MiniSliderArrowTipsView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onControlChanged(int position, boolean actionFromUser) {
        super.onControlChanged(position, actionFromUser);
        // Programmatic control changes still run the base handling but leave visibility alone, so
        // only user drags reveal the tip.
        if (actionFromUser) {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onSpeedChanged(int position) {
        setVisibility(GONE);
    }

    @Override
    public void applyStyle() {
        if (ResourceUtil.isNightMode()) {
            setBackgroundDrawable(ResourceUtil.getTintedDrawable("video_play_speed_tips_bg.png", 0xFF222222, 320));
            textView.setTextColor(Color.WHITE);
        } else {
            setBackgroundDrawable(ResourceUtil.getTintedDrawable("video_play_speed_tips_bg.png", Color.WHITE, 320));
            textView.setTextColor(0xFF222222);
        }
    }
}
