/*
 * Slider thumb that shows the current speed label and, while buffering, swaps it for an indicator
 * image centred in the same spot. Buffer and speed callbacks toggle which of the two views is
 * visible, and control changes rewrite the label from the speed at that index. applyStyle sets the
 * rounded background, text colour and indicator image.
 */
package com.alrivik.feature.video.player.view.playspeed.slider.widget.min;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.player.view.playspeed.PlaySpeedHelper;
import com.alrivik.feature.video.player.view.playspeed.slider.base.AbstractSliderWidget;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

public class MiniSliderThumbView extends AbstractSliderWidget {

    private TextView label;
    private View indicator;

    public MiniSliderThumbView(@NonNull Context context) {
        super(context);
        label = new TextView(context);
        label.setSingleLine(true);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
        label.setGravity(Gravity.CENTER);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(60), DimenUtil.dpToPx(42));
        layoutParams.gravity = Gravity.CENTER;
        addView(label, layoutParams);

        indicator = new View(context);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(DimenUtil.dpToPx(20), DimenUtil.dpToPx(14));
        layoutParams2.gravity = Gravity.CENTER;
        addView(indicator, layoutParams2);
        // The indicator starts hidden so the label shows until a buffer change arrives; INVISIBLE
        // rather than GONE keeps both children measured in layout.
        indicator.setVisibility(INVISIBLE);
        // applyStyle runs only after both children exist, because it writes to label and
        // indicator.
        applyStyle();
    }

    @Override
    public void onBufferChanged(int position) {
        label.setVisibility(INVISIBLE);
        indicator.setVisibility(VISIBLE);
    }

    @Override
    public void onSpeedChanged(int position) {
        label.setVisibility(VISIBLE);
        indicator.setVisibility(INVISIBLE);
    }

    @Override
    public void onControlChanged(int position, boolean afterActionFromUser) {
        // The label text follows the control position whether or not the user caused it, so it can
        // change while the label itself is hidden during buffering.
        label.setText(PlaySpeedHelper.speedFromIndex(position).getLabel());
    }

    @Override
    public void applyStyle() {
        setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(8), ResourceUtil.getColor("video_play_speed_mini_slider_thumb_bg_color")));
        label.setTextColor(ResourceUtil.getColor("video_play_speed_mini_slider_thumb_text_color"));
        indicator.setBackground(ResourceUtil.getDrawable("video_play_speed_min_thumb.png"));
    }
}
