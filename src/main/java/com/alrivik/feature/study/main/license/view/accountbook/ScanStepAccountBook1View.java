/*
 * Dashed-frame scan step view for the head-of-household page. It prompts the user to align that
 * page with the frame and uses the same ratio and padding as the other account book views; the
 * first and third padding entries are 24 dp, the second 100 dp and the last zero.
 */
package com.alrivik.feature.study.main.license.view.accountbook;

import com.alrivik.feature.study.main.effect.scanstep.ScanStep;
import com.alrivik.feature.study.main.effect.scanstep.ScanStepDashRectView;
import com.alrivik.ui.resource.ResourceUtil;

public class ScanStepAccountBook1View extends ScanStepDashRectView {
    public ScanStepAccountBook1View(ScanStep.ScanStepContext context) {
        super(context, 0, 1);
        ScanStepDashRectView.ScanStepViewConfig config = new ScanStepDashRectView.ScanStepViewConfig();
        config.text = "请将户主页对准线框";
        config.ratio = 1.3682008f;
        config.padding[0] = ResourceUtil.dpToPxF(24f);
        config.padding[1] = ResourceUtil.dpToPxF(100f);
        config.padding[2] = ResourceUtil.dpToPxF(24f);
        config.padding[3] = 0;
        bindConfig(config);
    }
}
