/*
 * Completion callback used after picked photos are added. It reports the capture statistics and
 * then hands the PickerState, not the value it received, to the optional result callback.
 */
package com.alrivik.feature.study.main.ai;

import android.webkit.ValueCallback;

import raldetec.RaldeTecReporter;
import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ScreenOrientationVModel;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.imagepicker.PickerState;
import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;

import java.util.HashMap;

public final class VqaTakePicCallback implements ValueCallback {
    public final VqaTakePicHandler handler;
    public final ValueCallback resultCallback;
    public final PickerState result;

    public VqaTakePicCallback(VqaTakePicHandler handler, ValueCallback resultCallback, PickerState result) {
        this.handler = handler;
        this.resultCallback = resultCallback;
        this.result = result;
    }

    @Override
    public final void onReceiveValue(Object value) {
        VqaTakePicHandler it = handler;
        // The extras map is always empty.
        HashMap<String, String> hashMap = new HashMap<>();
        VQAMultiTakePicProcess vQAMultiTakePicProcess = it.process;
        // The statistic uses the current sub tab, the host, the rotation degrees from the screen
        // orientation and the fixed strings "default" and "photo". It is reported even when there
        // is no result callback.
        RaldeTecReporter.reportImageCaptureExtras(VQAMultiTakePicProcess.getEnvironment(vQAMultiTakePicProcess).getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue(), VQAMultiTakePicProcess.getEnvironment(vQAMultiTakePicProcess).getHost(), "default", "photo", StudyTopicTabManager.getRotationDegrees(VQAMultiTakePicProcess.getEnvironment(vQAMultiTakePicProcess).getViewModel(ScreenOrientationVModel.class)), hashMap);
        ValueCallback valueCallback = resultCallback;
        // A null resultCallback skips only the forwarding.
        if (valueCallback != null) {
            valueCallback.onReceiveValue(this.result);
        }
    }
}
