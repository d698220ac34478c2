/*
 * Provides a plain capture frame with FIX_XY scaling and padding on all four indices. It
 * repositions the prompt text above the clip rectangle once the base layout has run.
 */
package com.alrivik.feature.study.main.license.view.graduation;

import com.alrivik.feature.study.main.effect.scanstep.ScanStepDashRectView;
import com.alrivik.feature.study.main.effect.scanstep.ScanStep.ScanStepContext;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * 普通拍摄
 */
public class CommonCerttView extends ScanStepDashRectView {
    public CommonCerttView(ScanStepContext context) {
        super(context, 0, 1);
        ScanStepDashRectView.ScanStepViewConfig bindConfig = new ScanStepDashRectView.ScanStepViewConfig();
        // No text is assigned, so the prompt keeps whatever the new config starts with, unlike the
        // other views here that set one.
        bindConfig.scaleType = ScaleType.FIX_XY;
        bindConfig.padding[0] = ResourceUtil.dp(24f);
        bindConfig.padding[1] = ResourceUtil.dp(100f);
        bindConfig.padding[2] = ResourceUtil.dp(24f);
        bindConfig.padding[3] = ResourceUtil.dp(24f);
        bindConfig(bindConfig);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Same placement as the default view: the text's top sits dp(50f) above clipRect.top and
        // it spans the horizontal bounds this view received.
        int offset = (int) (clipRect.top - ResourceUtil.dp(50f));
        textView.layout(left, offset, right, offset + textView.getMeasuredHeight());
    }
}
