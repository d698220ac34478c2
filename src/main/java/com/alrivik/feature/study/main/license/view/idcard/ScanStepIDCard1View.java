/*
 * Sets up the capture frame for the portrait side of an ID card. The constructor binds a ratio,
 * paddings and prompt text, then loads one image. onDraw paints that image after the base drawing,
 * and getView hands this instance back to callers.
 */
package com.alrivik.feature.study.main.license.view.idcard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alrivik.feature.study.main.effect.scanstep.ScanStepDashRectView;
import com.alrivik.feature.study.main.effect.scanstep.ScanStep.ScanStepContext;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * 身份证人像面
 */
public class ScanStepIDCard1View extends ScanStepDashRectView {

    private final Bitmap profileBitmap;

    public ScanStepIDCard1View(ScanStepContext context) {
        // The two integers passed here are 0 and 2; the emblem-side view passes 1 and 2, and every
        // other view here passes 0 and 1.
        super(context, 0, 2);
        ScanStepDashRectView.ScanStepViewConfig bindConfig = new ScanStepDashRectView.ScanStepViewConfig();
        bindConfig.text = "\u8bf7\u5c06\u4eba\u50cf\u9762\u5bf9\u51c6\u7ebf\u6846";
        bindConfig.ratio = 1.5873786f;
        bindConfig.padding[0] = ResourceUtil.dp(24f);
        bindConfig.padding[1] = ResourceUtil.dp(100f);
        bindConfig.padding[2] = ResourceUtil.dp(24f);
        bindConfig.padding[3] = 0;
        bindConfig(bindConfig);

        profileBitmap = ResourceUtil.loadBitmap("id_card_profile.png");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw so the image overlays the frame; the fractions are given to
        // drawBitmapInRect as they are.
        drawBitmapInRect(canvas, profileBitmap, 0.57798165f, 0.16504854f, 0.40366971f, 0.56796116f);
    }
}
