/*
 * Handles a capture-mode choice. A null or unsupported config is dropped; otherwise a click event
 * is reported with the current sub tab, the mode's stat name and the member level. The mode then
 * goes straight to the callback. When the config is limited, not free and charged on selection, it
 * goes instead to a purchase check, whose result SvipCheckCallback turns into onModeSelected or
 * onCancel.
 */
package com.alrivik.feature.study.home;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.camera.base.CaptureModeConfig;
import com.alrivik.feature.study.main.member.ScanMemberManager;

import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ExtendedViewModelHub;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import raldetec.RaldeTecReporter;
import app.camera.stat2.StatParams;

import java.util.HashMap;

class CaptureModeDispatcher
{

    private final ExtendedViewModelHub pageContext;

    private final CameraSVIPHelper svipHelper;

    CaptureModeDispatcher(ExtendedViewModelHub pageContext) {
        this.pageContext = pageContext;
        // Built with the same "camera_ultraclear" key that dispatchCapture passes to
        // checkAndOpenPurchase.
        this.svipHelper = new CameraSVIPHelper.Builder2("camera_ultraclear").build();
    }

    public void dispatchCapture(CAPTURE_MODE captureMode, CaptureModeConfig config,
                                @NonNull ModeSelectCallback callback) {
        // This early return calls neither callback method, so a caller must not wait for one.
        if (config == null || !config.isSupported()) {
            return;
        }
        NorsaNixID tabID = pageContext.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue();
        int reporterState = RaldeTecReporter.sState;
        HashMap<String, String> params = StatParams.buildParams(tabID, pageContext.getHost());
        params.put("definition", CAPTURE_MODE.getStatName(captureMode));
        params.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
        StatAgent.q(StatEvent.create(
                "page_visual_camera",
                "definition_option_click",
                SpmUtils.joinWithDots("visual", "camera", "definition_option", "click")
        ), params);
        // All three conditions must hold for the check; a free-limit config, for example, selects
        // the mode at once.
        if (config.isLimitEnabled() && !config.isFreeLimit()
                && CaptureModeConfig.ChargesTiming.SELECT == config.getChargesTiming()) {
            svipHelper.checkAndOpenPurchase(
                    "camera_ultraclear",
                    "camera",
                    null,
                    new SvipCheckCallback(callback, captureMode)
            );
        } else {
            callback.onModeSelected(captureMode);
        }
    }
}
