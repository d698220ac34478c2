/*
 * Sets up the capture frame for the main page of a driving licence, with a ratio, paddings and
 * prompt text passed to bindConfig. It loads one image in the constructor and draws it inside the
 * frame on each onDraw, after the base drawing.
 */
package com.alrivik.feature.study.main.license.view.deviceslicense;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.alrivik.feature.study.main.effect.scanstep.ScanStepDashRectView;
import com.alrivik.feature.study.main.effect.scanstep.ScanStep.ScanStepContext;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * 驾驶证主页
 */
public class ScanStepDeviceLicense1View extends ScanStepDashRectView {
    /**
     * Final, so it is assigned exactly once, after bindConfig, and shared by all later draws.
     */
    private final Bitmap profileBitmap;

    public ScanStepDeviceLicense1View(ScanStepContext context) {
        super(context, 0, 1);
        ScanStepDashRectView.ScanStepViewConfig bindConfig = new ScanStepDashRectView.ScanStepViewConfig();
        bindConfig.text = "\u8bf7\u62cd\u6444\u9a7e\u9a76\u8bc1\u4e3b\u9875";
        bindConfig.ratio = 1.5873786f;
        bindConfig.padding[0] = ResourceUtil.dp(24f);
        bindConfig.padding[1] = ResourceUtil.dp(100f);
        bindConfig.padding[2] = ResourceUtil.dp(24f);
        bindConfig.padding[3] = 0;
        bindConfig(bindConfig);

        profileBitmap = ResourceUtil.loadBitmap("device_license_profile.png");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Painted after super.onDraw so it overlays the frame; these fractions differ from those
        // in the ID card and bank card views.
        drawBitmapInRect(canvas, profileBitmap, 0.7308869f, 0.44174758f, 0.26911315f, 0.55825245f);
    }
}
