/*
 * Sets up the capture frame for a graduation certificate with FIX_XY scaling, prompt text and
 * padding on all four indices. After layout, it shifts the prompt text to sit above the clip
 * rectangle.
 */
package com.alrivik.feature.study.main.license.view.graduation;

import com.alrivik.feature.study.main.effect.scanstep.ScanStepDashRectView;
import com.alrivik.feature.study.main.effect.scanstep.ScanStep.ScanStepContext;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * 毕业证
 */
public class GraduationCertView extends ScanStepDashRectView {
    public GraduationCertView(ScanStepContext context) {
        super(context, 0, 1);
        ScanStepDashRectView.ScanStepViewConfig bindConfig = new ScanStepDashRectView.ScanStepViewConfig();
        // Apart from this text, the config matches the default view except for the value at index
        // 1.
        bindConfig.text = "\u8bf7\u5bf9\u51c6\u7ebf\u6846\u6a2a\u5c4f\u62cd\u6444";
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
        // For example, if clipRect.top is 420 and dp(50f) returns 150, offset is 270 and the text
        // occupies 270 to 270 plus its measured height.
        int offset = (int) (clipRect.top - ResourceUtil.dp(50f));
        textView.layout(left, offset, right, offset + textView.getMeasuredHeight());
    }
}
