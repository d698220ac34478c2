/*
 * Draws a dashed scan frame with no hint text, a fixed ratio and a zero padding[3]. It then paints
 * a profile bitmap inside the frame at fixed fractional coordinates, so the image follows the
 * frame's size.
 */
package com.alrivik.feature.study.main.license.view.passport;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.alrivik.feature.study.main.effect.scanstep.ScanStepDashRectView;
import com.alrivik.feature.study.main.effect.scanstep.ScanStep.ScanStepContext;
import com.alrivik.ui.resource.ResourceUtil;

public class ScanStepPassport1View extends ScanStepDashRectView {
    private final Bitmap profileImage;

    public ScanStepPassport1View(ScanStepContext context) {
        super(context, 0, 1);
        ScanStepViewConfig config = new ScanStepViewConfig();
        config.text = null;
        config.ratio = 1.4405286f;
        config.padding[0] = ResourceUtil.dpToPx(24.0f);
        config.padding[1] = ResourceUtil.dpToPx(100.0f);
        config.padding[2] = ResourceUtil.dpToPx(24.0f);
        config.padding[3] = 0f;
        bindConfig(config);
        // The bitmap is loaded once, when the view is built, and reused on every draw.
        profileImage = ResourceUtil.getBitmap("passport_profile.png");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base frame is drawn first, so the profile image is painted on top of it.
        super.onDraw(canvas);
        // Position and size of the profile image, relative to the frame
        drawBitmapInRect(canvas, profileImage, 0.03975535f, 0.26872247f, 0.24159022f, 0.44052863f);
    }
}
