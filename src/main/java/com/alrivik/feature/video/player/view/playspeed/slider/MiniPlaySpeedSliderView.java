/*
 * Builds the compact speed slider: a hidden tips label, plus a 50dp FrameLayout placed 36dp down
 * that holds the track and a wider thumb, both centred vertically. Unlike the full version, the
 * container has no horizontal inset. Instead the thumb keeps thumbMargin of space on each side,
 * and the base class subtracts that twice from the movable range.
 */
package com.alrivik.feature.video.player.view.playspeed.slider;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import app.sysinfo.DimenUtil;
import com.alrivik.feature.video.player.view.playspeed.PlaySpeedHelper;
import com.alrivik.feature.video.player.view.playspeed.slider.base.ArrowTipsSliderView;
import com.alrivik.feature.video.player.view.playspeed.slider.widget.min.MiniSliderArrowTipsView;
import com.alrivik.feature.video.player.view.playspeed.slider.widget.min.MiniSliderProgressView;
import com.alrivik.feature.video.player.view.playspeed.slider.widget.min.MiniSliderThumbView;
import com.alrivik.ui.resource.ResourceUtil;

public class MiniPlaySpeedSliderView extends ArrowTipsSliderView {

    public MiniPlaySpeedSliderView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        setMaxLevel(PlaySpeedHelper.getMaxIndex());
        final int horizontalMargin = ResourceUtil.sHorizontalMargin;
        // Must be set before onLayout, which computes trackRange as track width - thumb width - 2
        // * thumbMargin.
        thumbMargin = DimenUtil.dpToPx(4.0F);
        int arrowTipsWidth = DimenUtil.dpToPx(42.0F);
        int thumbWidth = DimenUtil.dpToPx(60.0F);
        arrowTipsView = new MiniSliderArrowTipsView(getContext());
        // Tips left margin works out to 4 + (60 - 42) / 2 = 13dp, which centres the 42dp tips over
        // the 60dp thumb that starts at 4dp, so equal translations keep them aligned.
        LayoutParams tipsParams = new LayoutParams(arrowTipsWidth, DimenUtil.dpToPx(32.0F));
        tipsParams.gravity = Gravity.LEFT;
        // thumb view的两侧，各留有thumbMargin的空间
        tipsParams.leftMargin = thumbMargin + ((thumbWidth - arrowTipsWidth) / 2);
        addView(arrowTipsView, tipsParams);
        // Starts invisible, but the base class still moves it and sends it level changes like the
        // visible parts.
        arrowTipsView.setVisibility(INVISIBLE);

        FrameLayout progressLayout = new FrameLayout(getContext());
        progressView = new MiniSliderProgressView(getContext(), this);
        // The track fills the 50dp container, and the thumb below is centred vertically inside it.
        LayoutParams progressParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(50.0F));
        progressParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        progressLayout.addView(progressView, progressParams);

        thumbView = new MiniSliderThumbView(getContext());
        LayoutParams thumbParams = new LayoutParams(thumbWidth, DimenUtil.dpToPx(42.0F));
        thumbParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // 左右各留thumbMargin空间
        thumbParams.leftMargin = thumbParams.rightMargin = thumbMargin;
        progressLayout.addView(thumbView, thumbParams);
        // No left or right margin here, unlike the full slider; the thumb's own margins provide
        // the inset.
        LayoutParams progressLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(50.0F));
        progressLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        progressLayoutParams.topMargin = DimenUtil.dpToPx(36.0F);
        addView(progressLayout, progressLayoutParams);
    }
}
