/*
 * Builds a dashed scan frame with a divider, FIX_XY scaling and a hint text. onLayout then
 * re-places the hint across the full width, 50dp above the frame.
 */
package com.alrivik.feature.study.main.license.view.passport;

import com.alrivik.feature.study.main.effect.scanstep.ScanStepDashRectView;
import com.alrivik.feature.study.main.effect.scanstep.ScanStep.ScanStepContext;
import com.alrivik.ui.resource.ResourceUtil;

public class PassportView extends ScanStepDashRectView {
    public PassportView(ScanStepContext context) {
        super(context, 0, 1);
        ScanStepViewConfig config = new ScanStepViewConfig();
        config.text = "请对准线框竖屏拍摄";
        config.hasDivider = true;
        config.scaleType = ScaleType.FIX_XY;
        config.padding[0] = ResourceUtil.dpToPx(24.0f);
        config.padding[1] = ResourceUtil.dpToPx(120.0f);
        config.padding[2] = ResourceUtil.dpToPx(24.0f);
        config.padding[3] = ResourceUtil.dpToPx(24.0f);
        bindConfig(config);
    }

    @Override
    protected void onLayout(boolean change, int left, int top, int right, int bottom) {
        super.onLayout(change, left, top, right, bottom);
        // The offset depends on clipRect after the base layout. The int cast truncates, so 412.5px
        // minus 150px becomes 262.
        int offset = (int) (clipRect.top - ResourceUtil.dpToPx(50.0f));
        textView.layout(left, offset, right, offset + textView.getMeasuredHeight());
    }
}
