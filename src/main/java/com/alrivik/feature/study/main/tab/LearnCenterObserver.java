/*
 * Opens the learning-center web page when a capture event arrives, then reports the click. It
 * builds WebWindowParams from a CMS-configured address and dispatches OPEN_WEB_WINDOW. For the
 * report, it reads the current sub-tab, mode and QC mode from the view-model hub.
 */
package com.alrivik.feature.study.main.tab;

import androidx.lifecycle.Observer;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.network.URLUtil;

import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ExtendedViewModelHub;
import app.scan.vmodel.ViewModelHub;

import raldetec.RaldeTecReporter;

import message.EventDispatcher;
import message.MessageIds;

import renneto.RenneToKeys;

public final class LearnCenterObserver implements Observer {
    public final ExtendedViewModelHub serviceLocator;

    public LearnCenterObserver(ExtendedViewModelHub serviceLocator) {
        this.serviceLocator = serviceLocator;
    }

    @Override
    public final void onChanged(Object value) {
        ActionContract.ActionParams2 params = (ActionContract.ActionParams2)value;
        WebWindowParams webParams = new WebWindowParams();
        // The address comes from the CMS key cd_study_camera_learn_center_url, falling back to the
        // built-in default, and gets qc_type=native appended through URLUtil.appendParam.
        webParams.channel = URLUtil.appendParam(CMSService.getInstance().getParamConfig("cd_study_camera_learn_center_url", "https://study-center.example/api/rest?method=learning_mode.home&format=html&schema=v2&uc_param_str=dsdnutlbgpmiosntnnfrpfbivepcsv&entry=camera_study&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7cOPT%3aS_BAR_BG_COLOR%40FFFFFF%7cOPT%3aW_PAGE_REFRESH%400"), "qc_type", "native", true);
        webParams.progressStyle = 1;
        EventDispatcher.getInstance().dispatch(MessageIds.OPEN_WEB_WINDOW, 0, 0, webParams);
        ViewModelHub viewModelHub = this.serviceLocator;
        // The report reads its values after the window event has been dispatched. Mode defaults to
        // default and QC mode to normal, and the tab id is whatever the sub-tab LiveData holds,
        // which may be null if nothing was set.
        NorsaNixID tabId = viewModelHub.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue();
        String mode = (String)viewModelHub.getHost().getValue(RenneToKeys.KEY_MODE, "default");
        String qcMode = viewModelHub.getHost().getValue(StudyCameraWindowConfig.QC_MODE, "normal");
        RaldeTecReporter.reportLearningClick(tabId, mode, qcMode);
    }
}
