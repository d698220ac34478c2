/*
 * Runnable that reports an image-capture statistics event through RaldeTecReporter. It passes the
 * current sub-tab (null if none is selected), the window config, the strings "default" and "pdf",
 * the rotation that StudyTopicTabManager.getRotationDegrees derives from ScreenOrientationVModel,
 * and null as the last argument.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;

import raldetec.RaldeTecReporter;
import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ScreenOrientationVModel;

public final class PdfRefreshTask implements Runnable {

    public final ViewModelHost host;

    public PdfRefreshTask(ViewModelHost viewModelHost) {
        this.host = viewModelHost;
    }

    @Override
    public final void run() {
        MellaZoPhotoViewerHelper viewModelHost = this.host;
        RaldeTecReporter.reportImageCaptureExtras((NorsaNixID) viewModelHost.viewModelHub.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue(), viewModelHost.viewModelHub.getHost(), "default", "pdf", StudyTopicTabManager.getRotationDegrees(viewModelHost.viewModelHub.getViewModel(ScreenOrientationVModel.class)), null);
    }
}
