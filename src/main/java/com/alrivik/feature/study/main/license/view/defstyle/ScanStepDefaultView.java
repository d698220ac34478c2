/*
 * Provides a single-step capture frame for types without a dedicated view. It uses the FIX_XY
 * scale type with padding at all four indices. After the base layout, it moves the prompt text to
 * a fixed distance above the clip rectangle.
 */
package com.alrivik.feature.study.main.license.view.defstyle;

import com.alrivik.feature.study.main.effect.scanstep.ScanStepDashRectView;
import com.alrivik.feature.study.main.effect.scanstep.ScanStep.ScanStepContext;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * 其它类型使用的默认步骤的效果（一步）
 */
public class ScanStepDefaultView extends ScanStepDashRectView {
    public ScanStepDefaultView(ScanStepContext context) {
        super(context, 0, 1);
        ScanStepDashRectView.ScanStepViewConfig bindConfig = new ScanStepDashRectView.ScanStepViewConfig();
        bindConfig.text = "\u8bf7\u5bf9\u51c6\u7ebf\u6846\u7ad6\u5c4f\u62cd\u6444";
        // No ratio is set here; FIX_XY is paired with non-zero padding at all four indices,
        // whereas the card views set a ratio and leave index 3 at zero.
        bindConfig.scaleType = ScanStepDashRectView.ScaleType.FIX_XY;
        bindConfig.padding[0] = ResourceUtil.dp(24f);
        bindConfig.padding[1] = ResourceUtil.dp(120f);
        bindConfig.padding[2] = ResourceUtil.dp(24f);
        bindConfig.padding[3] = ResourceUtil.dp(24f);
        bindConfig(bindConfig);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // This runs after super.onLayout, so the placement below replaces the text position the
        // base layout chose. Example: if clipRect.top is 300 and dp(50f) returns 150, offset is
        // 150 and the text spans 150 to 150 plus its measured height; the int cast drops any
        // fraction.
        int offset = (int) (clipRect.top - ResourceUtil.dp(50f));
        textView.layout(left, offset, right, offset + textView.getMeasuredHeight());
    }
}
