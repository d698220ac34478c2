/*
 * Full-slider thumb, a plain image background set at construction. The slider moves it by
 * translationX and may restyle it through applyStyles.
 */
package com.alrivik.feature.video.player.view.playspeed.slider.widget.full;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.player.view.playspeed.slider.base.AbstractSliderWidget;
import com.alrivik.ui.resource.ResourceUtil;

public class FullSliderThumbView extends AbstractSliderWidget {

    public FullSliderThumbView(@NonNull Context context) {
        super(context);
        applyStyle();
    }

    @Override
    public void applyStyle() {
        setBackgroundDrawable(ResourceUtil.getDrawable("video_play_speed_full_thumb.png"));
    }
}
