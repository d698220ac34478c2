/*
 * Shows the plain scan guide frame for license shooting: the constructor fills a
 * ScanStepViewConfig with a fixed frame ratio and dp paddings and binds it, and all drawing is
 * left to ScanStepDashRectView.
 */
package com.alrivik.feature.study.main.license.view;

import android.graphics.Canvas;

import com.alrivik.feature.study.main.effect.scanstep.ScanStep;
import com.alrivik.feature.study.main.effect.scanstep.ScanStepDashRectView;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * 提供通用矩形框样式的证件相机取景提示 View
 */
public class GeneralLicenseView extends ScanStepDashRectView {

    public GeneralLicenseView(ScanStep.ScanStepContext context) {
        super(context, 0, 1);

        ScanStepViewConfig config = new ScanStepViewConfig();
        // Same fallback ratio that ImageLicenseView uses when its guide bitmap cannot be decoded.
        config.ratio = 1.5873786f;
        config.padding[0] = ResourceUtil.dpToPxF(24f);
        config.padding[1] = ResourceUtil.dpToPxF(100f);
        config.padding[2] = ResourceUtil.dpToPxF(24f);
        config.padding[3] = 0f;
        bindConfig(config);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
