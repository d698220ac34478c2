/*
 * Builds the full-size speed slider: an arrow tips label on top, with a track and thumb stacked in
 * a RelativeLayout 38dp below it. The base constructor calls initViews and then applyStyles, so
 * the three widget fields must be assigned here. The track is given this view as its touch
 * listener, which routes its touches to handleTouch.
 */
package com.alrivik.feature.video.player.view.playspeed.slider;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;

import app.sysinfo.DimenUtil;
import com.alrivik.feature.video.player.view.playspeed.PlaySpeedHelper;
import com.alrivik.feature.video.player.view.playspeed.slider.base.ArrowTipsSliderView;
import com.alrivik.feature.video.player.view.playspeed.slider.widget.full.FullSliderArrowTipsView;
import com.alrivik.feature.video.player.view.playspeed.slider.widget.full.FullSliderProgressView;
import com.alrivik.feature.video.player.view.playspeed.slider.widget.full.FullSliderThumbView;
import com.alrivik.ui.resource.ResourceUtil;

public class FullPlaySpeedSliderView extends ArrowTipsSliderView {

    public FullPlaySpeedSliderView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // onLayout sets levelStep to trackRange divided by this value, and levelAt scans levels 0
        // through it, so it must be set before the first layout.
        setMaxLevel(PlaySpeedHelper.getMaxIndex());
        int horizontalMargin = ResourceUtil.sHorizontalMargin;
        int arrowTipsWidth = DimenUtil.dpToPx(42.0F);
        int thumbWidth = DimenUtil.dpToPx(22.0F);
        // thumbMargin is left at 0, so trackRange here is just the track width minus the thumb
        // width.
        arrowTipsView = new FullSliderArrowTipsView(getContext());
        LayoutParams tipsParams = new LayoutParams(arrowTipsWidth, DimenUtil.dpToPx(32.0F));
        tipsParams.gravity = Gravity.LEFT;
        addView(arrowTipsView, tipsParams);

        // The thumb sits on top of the track inside one container, so both share the container's
        // margins below.
        RelativeLayout progressLayout = new RelativeLayout(getContext());
        progressView = new FullSliderProgressView(getContext(), this);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        progressLayout.addView(progressView, progressParams);

        thumbView = new FullSliderThumbView(getContext());
        RelativeLayout.LayoutParams thumbParams = new RelativeLayout.LayoutParams(thumbWidth, LayoutParams.MATCH_PARENT);
        thumbParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        progressLayout.addView(thumbView, thumbParams);

        LayoutParams progressLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(18.0F));
        progressLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        progressLayoutParams.topMargin = DimenUtil.dpToPx(38.0F);
        // Inset is (42 - 22) / 2 = 10dp on each side, so at translation 0 the thumb centre (10 +
        // 11 = 21dp) lines up with the tips centre (21dp), and equal translations keep them
        // aligned.
        progressLayoutParams.leftMargin = progressLayoutParams.rightMargin = (arrowTipsWidth - thumbWidth) / 2;
        addView(progressLayout, progressLayoutParams);
    }

}
