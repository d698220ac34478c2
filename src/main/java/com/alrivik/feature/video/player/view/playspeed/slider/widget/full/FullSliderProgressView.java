/*
 * Full-slider track: a translucent white rounded rectangle. It gets all touch forwarding from
 * SliderProgressView and sets its background once at construction.
 */
package com.alrivik.feature.video.player.view.playspeed.slider.widget.full;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import app.sysinfo.DimenUtil;
import com.alrivik.feature.video.player.view.playspeed.slider.base.SliderProgressView;
import com.alrivik.ui.resource.ResourceUtil;

public class FullSliderProgressView extends SliderProgressView {

    public FullSliderProgressView(Context context, SliderTouchListener listener) {
        super(context, listener);

        applyStyle();
    }

    @Override
    public void applyStyle() {
        GradientDrawable gd = new GradientDrawable();
        // Alpha 0x1A of 0xFF gives white at about 10% opacity.
        gd.setColor(0x1AFFFFFF);
        int horizontalMargin = ResourceUtil.sHorizontalMargin;
        gd.setCornerRadius(DimenUtil.dpToPx(4.0F));
        setBackgroundDrawable(gd);
    }
}
