/*
 * Shows a dashed scan frame for one capture step with a hint text, a divider and FIX_XY scaling.
 * After the base layout it moves the hint so the text sits just above the frame.
 */
package com.alrivik.feature.study.main.license.view.marriage;

import com.alrivik.feature.study.main.effect.scanstep.ScanStepDashRectView;
import com.alrivik.feature.study.main.effect.scanstep.ScanStep.ScanStepContext;
import com.alrivik.ui.resource.ResourceUtil;

public class MarriageHView extends ScanStepDashRectView {
    public MarriageHView(ScanStepContext context) {
        super(context, 0, 1);
        ScanStepViewConfig config = new ScanStepViewConfig();
        config.text = "请对准线框横屏拍摄";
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
        // The hint's top is put 50dp above clipRect.top, read after super.onLayout has run. For
        // example, a top of 400px at 3x density gives 400 - 150 = 250, and the int cast drops any
        // fraction.
        int offset = (int) (clipRect.top - ResourceUtil.dpToPx(50.0f));
        textView.layout(left, offset, right, offset + textView.getMeasuredHeight());
    }
}
