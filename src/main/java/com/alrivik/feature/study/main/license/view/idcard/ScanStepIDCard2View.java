/*
 * Sets up the capture frame for the emblem side of an ID card. It mirrors the portrait-side view
 * but loads a different image and draws it at different fractions. getView returns this instance.
 */
package com.alrivik.feature.study.main.license.view.idcard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alrivik.feature.study.main.effect.scanstep.ScanStepDashRectView;
import com.alrivik.feature.study.main.effect.scanstep.ScanStep.ScanStepContext;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * 身份证国徽面
 */
public class ScanStepIDCard2View extends ScanStepDashRectView {

    private final Bitmap emblemBitmap;

    public ScanStepIDCard2View(ScanStepContext context) {
        // The arguments are 1 and 2 here, paired with the portrait-side view's 0 and 2; all other
        // config values match that view except the text.
        super(context, 1, 2);
        ScanStepDashRectView.ScanStepViewConfig bindConfig = new ScanStepDashRectView.ScanStepViewConfig();
        bindConfig.text = "\u8bf7\u5c06\u56fd\u5fbd\u9762\u5bf9\u51c6\u7ebf\u6846";
        bindConfig.ratio = 1.5873786f;
        bindConfig.padding[0] = ResourceUtil.dp(24f);
        bindConfig.padding[1] = ResourceUtil.dp(100f);
        bindConfig.padding[2] = ResourceUtil.dp(24f);
        bindConfig.padding[3] = 0;
        bindConfig(bindConfig);

        emblemBitmap = ResourceUtil.loadBitmap("id_card_national_emblem.png");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Painted last in onDraw, after the base class draws, so the emblem image is not covered
        // by the frame.
        drawBitmapInRect(canvas, emblemBitmap, 0.048929665f, 0.0631068f, 0.19266056f, 0.32524273f);
    }
}
