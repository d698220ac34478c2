/*
 * Chooses between two frame layouts from the step's configured ratio, then binds the result. It
 * also lifts the prompt text above the clip rectangle after layout.
 */
package com.alrivik.feature.study.main.license.view.graduation;

import com.alrivik.feature.study.main.effect.scanstep.ScanStepDashRectView;
import com.alrivik.feature.study.main.effect.scanstep.ScanStep.ScanStepContext;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * 普通Y轴拍摄形式
 */
public class CommonScaleYCerttView extends ScanStepDashRectView {
    public CommonScaleYCerttView(ScanStepContext context) {
        super(context, 0, 1);
        ScanStepDashRectView.ScanStepViewConfig bindConfig = new ScanStepDashRectView.ScanStepViewConfig();
        // A null stepConfig falls through to the FIX_XY branch. With a ratio of 0.7 the first
        // branch is taken, and with 0.5 the else branch is.
        if (context.stepConfig != null && context.stepConfig.getRatio() >= 0.7f) {
            bindConfig.scaleType = ScaleType.FIX_X_SCALE_Y;
            bindConfig.padding[0] = ResourceUtil.dp(24f);
            bindConfig.padding[2] = ResourceUtil.dp(24f);
            // Only indices 0 and 2 are padded in this branch; indices 1 and 3 keep the new
            // config's starting values, and the ratio comes from stepConfig rather than a
            // constant.
            bindConfig.ratio = context.stepConfig.getRatio();
        } else {
            bindConfig.scaleType = ScaleType.FIX_XY;
            bindConfig.padding[0] = ResourceUtil.dp(24f);
            bindConfig.padding[1] = ResourceUtil.dp(100f);
            bindConfig.padding[2] = ResourceUtil.dp(24f);
            bindConfig.padding[3] = ResourceUtil.dp(24f);
        }
        bindConfig(bindConfig);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // This must follow super.onLayout, since the later layout call on textView overrides the
        // base placement.
        int offset = (int) (clipRect.top - ResourceUtil.dp(50f));
        textView.layout(left, offset, right, offset + textView.getMeasuredHeight());
    }
}
