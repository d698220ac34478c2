/*
 * Draws the mini slider track as a rounded background with 13 thin vertical dots spaced evenly
 * across it. The constructor adds and styles the dots, onMeasure derives the shared gap from the
 * measured width, and onLayout places the dots using that gap. Layout therefore relies on a
 * measure pass having set dotGap first.
 */
package com.alrivik.feature.video.player.view.playspeed.slider.widget.min;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.alrivik.feature.video.player.view.playspeed.slider.base.SliderProgressView;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.sysinfo.DimenUtil;

public class MiniSliderProgressView extends SliderProgressView {

    private final List<View> dots = new ArrayList<>();

    private int dotGap = 0;

    public MiniSliderProgressView(Context context, SliderTouchListener listener) {
        super(context, listener);
        for (int i = 0; i < 13; i++) {
            View view = new View(context);
            addView(view, new FrameLayout.LayoutParams(DimenUtil.dpToPx(1), DimenUtil.dpToPx(16)));
            dots.add(view);
        }
        applyStyle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // 13 dots spread evenly with 14 equal gaps
        dotGap = (getMeasuredWidth() - dots.get(0).getMeasuredWidth() * 13) / 14;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int measuredHeight = getMeasuredHeight();
        int dotTop = (measuredHeight - dots.get(0).getMeasuredHeight()) / 2;
        int dotBottom = dotTop + dots.get(0).getMeasuredHeight();
        int dotLeft = 0;
        // Each dot starts one gap after the previous dot's right edge, which is read back after
        // its layout call; every dot is centred vertically in the track.
        for (View dot : dots) {
            dot.layout(dotLeft + dotGap, dotTop, dotLeft + dotGap + dot.getMeasuredWidth(), dotBottom);
            dotLeft = dot.getRight();
        }
    }

    @Override
    public void applyStyle() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ResourceUtil.getColor("video_play_speed_mini_slider_bg_color"));
        gradientDrawable.setCornerRadius(DimenUtil.dpToPx(12));
        setBackgroundDrawable(gradientDrawable);
        for (View dot : dots) {
            dot.setBackgroundColor(ResourceUtil.getColor("video_play_speed_mini_slider_bg_line_color"));
        }
    }
}
