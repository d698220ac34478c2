/*
 * Observer for the bottom menu's AI history event. It runs a CameraUniversalActionHandler$1 task
 * bound to the ViewModelHost, either directly or behind a login check when the CMS flag
 * cms_camera_aivqa_history_need_login is "1". It then reports a history-click statistic. The
 * report does not wait for or depend on the login outcome.
 */
package com.alrivik.feature.study.main.tab;

import androidx.lifecycle.Observer;

import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.ai.TakeMoreStatReporter;

import com.alrivik.feature.study.edit.CyleRioUtils;
import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ExtendedViewModelHub;
import app.scan.vmodel.PaperScanVModel;
import app.scan.vmodel.ViewModelHub;

public final class PickActionObserver implements Observer {

    public final ViewModelHost host;

    public PickActionObserver(ViewModelHost viewModelHost) {
        this.host = viewModelHost;
    }

    @Override
    public final void onChanged(Object obj) {
        ActionContract.ActionParams2 actionParams2 = (ActionContract.ActionParams2) obj;
        ViewModelHost viewModelHost = this.host;
        // This throws NullPointerException here if host is null, before any work is done.
        viewModelHost.getClass();
        // Any value other than exactly "1", including the default "0", skips the login
        // requirement.
        boolean equals = "1".equals(CMSService.getInstance().getParamConfig("cms_camera_aivqa_history_need_login", "0"));
        CameraUniversalActionHandler$1 cameraUniversalActionHandler$1 = new CameraUniversalActionHandler$1(viewModelHost);
        // When login is required, the action only runs once the login succeeds
        if (equals) {
            CyleRioUtils.ensureLogin(AccountDefine.LoginEntry.AI_CHAT, new BooleanValueCallback(cameraUniversalActionHandler$1));
        } else {
            cameraUniversalActionHandler$1.run();
        }
        NorsaNixID norsaNixID = (NorsaNixID) viewModelHost.viewModelHub.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue();
        ViewModelHub viewModelHub = viewModelHost.viewModelHub;
        // The statistic needs the extras that only ExtendedViewModelHub provides, so plain hubs
        // send no report. The continuous-mode value is passed unboxed as a Boolean and may be
        // null.
        if (viewModelHub instanceof ExtendedViewModelHub) {
            TakeMoreStatReporter.reportHistoryClick(norsaNixID, viewModelHub.getHost(), ((ExtendedViewModelHub) viewModelHost.viewModelHub).getExtras(), (Boolean) viewModelHost.viewModelHub.getViewModel(PaperScanVModel.class).getContinuousMode().getValue());
        }
    }
}
