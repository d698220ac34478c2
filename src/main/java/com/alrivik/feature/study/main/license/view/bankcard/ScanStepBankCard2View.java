/*
 * Configures the capture step for the back of a bank card. One ScanStepViewConfig gets prompt
 * text, the same ratio and paddings as the front view, and is handed to bindConfig.
 */
package com.alrivik.feature.study.main.license.view.bankcard;

import com.alrivik.feature.study.main.effect.scanstep.ScanStepDashRectView;
import com.alrivik.feature.study.main.effect.scanstep.ScanStep.ScanStepContext;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * 银行卡背面
 */
public class ScanStepBankCard2View extends ScanStepDashRectView {

    /**
     * No bitmap is loaded and onDraw is not overridden, so everything drawn comes from
     * ScanStepDashRectView.
     */
    public ScanStepBankCard2View(ScanStepContext context) {
        super(context, 0, 1);
        ScanStepDashRectView.ScanStepViewConfig bindConfig = new ScanStepDashRectView.ScanStepViewConfig();
        bindConfig.text = "\u8bf7\u62cd\u6444\u94f6\u884c\u5361\u80cc\u9762";
        bindConfig.ratio = 1.5873786f;
        bindConfig.padding[0] = ResourceUtil.dp(24f);
        bindConfig.padding[1] = ResourceUtil.dp(100f);
        bindConfig.padding[2] = ResourceUtil.dp(24f);
        bindConfig.padding[3] = 0;
        bindConfig(bindConfig);
    }

}
