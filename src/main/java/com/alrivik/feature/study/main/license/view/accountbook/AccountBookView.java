/*
 * Dashed-frame scan step view that fills a config with a prompt to align the frame and shoot in
 * portrait, a fixed aspect ratio and padding values, then binds that config.
 */
package com.alrivik.feature.study.main.license.view.accountbook;

import android.annotation.SuppressLint;

import com.alrivik.feature.study.main.effect.scanstep.ScanStep;
import com.alrivik.feature.study.main.effect.scanstep.ScanStepDashRectView;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * Lint's ViewConstructor check is suppressed because the only constructor takes a ScanStepContext
 * instead of the standard View constructor arguments.
 */
@SuppressLint("ViewConstructor")
public class AccountBookView extends ScanStepDashRectView {
    public AccountBookView(ScanStep.ScanStepContext context) {
        super(context, 0, 1);
        ScanStepDashRectView.ScanStepViewConfig config = new ScanStepDashRectView.ScanStepViewConfig();
        config.text = "请对准线框竖屏拍摄";
        config.ratio = 1.3682008f;
        config.padding[0] = ResourceUtil.dpToPxF(24f);
        config.padding[1] = ResourceUtil.dpToPxF(100f);
        config.padding[2] = ResourceUtil.dpToPxF(24f);
        config.padding[3] = 0;
        bindConfig(config);
    }
}
