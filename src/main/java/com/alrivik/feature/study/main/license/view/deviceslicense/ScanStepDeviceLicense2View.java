/*
 * Configures the capture step for the secondary page of a driving licence. It uses the same ratio
 * and paddings as the main page view and passes them to bindConfig.
 */
package com.alrivik.feature.study.main.license.view.deviceslicense;

import com.alrivik.feature.study.main.effect.scanstep.ScanStepDashRectView;
import com.alrivik.feature.study.main.effect.scanstep.ScanStep.ScanStepContext;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * 驾驶证副页
 */
public class ScanStepDeviceLicense2View extends ScanStepDashRectView {
    /**
     * There is no overlay image or layout override, so this view's only difference from the base
     * is the config it binds.
     */
    public ScanStepDeviceLicense2View(ScanStepContext context) {
        super(context, 0, 1);
        ScanStepDashRectView.ScanStepViewConfig bindConfig = new ScanStepDashRectView.ScanStepViewConfig();
        bindConfig.text = "\u8bf7\u62cd\u6444\u9a7e\u9a76\u8bc1\u526f\u9875";
        bindConfig.ratio = 1.5873786f;
        bindConfig.padding[0] = ResourceUtil.dp(24f);
        bindConfig.padding[1] = ResourceUtil.dp(100f);
        bindConfig.padding[2] = ResourceUtil.dp(24f);
        bindConfig.padding[3] = 0;
        bindConfig(bindConfig);
    }

}
