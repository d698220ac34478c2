/*
 * Forwards each calibration filter choice from the calibration menu view into the matching
 * LiveData of the edit window's editor view model, with one callback per filter kind. It keeps no
 * state but the window, and every callback fetches the view model anew through the window's static
 * accessor.
 */
package com.alrivik.feature.study.main.certificate.edit;

import com.alrivik.feature.study.main.certificate.model.EmoCalibFilter;
import com.alrivik.feature.study.main.certificate.model.GazeCalibFilter;
import com.alrivik.feature.study.main.certificate.model.HeadRatioCalibFilter;
import com.alrivik.feature.study.main.certificate.model.PoseCalibFilter;
import com.alrivik.feature.study.main.certificate.model.QualifyCalibFilter;
import com.alrivik.feature.study.main.certificate.view.CalibMenuView;

class CalibMenuListener implements CalibMenuView.FilterChangeListener {
    final CertificateEditWindow editWindow;

    CalibMenuListener(CertificateEditWindow editWindow) {
        this.editWindow = editWindow;
    }

    @Override
    public void onQualificationChanged(QualifyCalibFilter filter) {
        // postValue, unlike the setValue used by the other menu listeners, may be called off the
        // main thread; observers get the value later on the main thread, and if several values are
        // posted before then, only the last is delivered.
        CertificateEditWindow.getEditorViewModel(editWindow).getQualifyLiveData().postValue(filter);
    }

    @Override
    public void onEmoChanged(EmoCalibFilter filter) {
        CertificateEditWindow.getEditorViewModel(editWindow).getEmoLiveData().postValue(filter);
    }

    @Override
    public void onGazeChanged(GazeCalibFilter filter) {
        CertificateEditWindow.getEditorViewModel(editWindow).getGazeLiveData().postValue(filter);
    }

    @Override
    public void onPoseChanged(PoseCalibFilter filter) {
        CertificateEditWindow.getEditorViewModel(editWindow).getPoseLiveData().postValue(filter);
    }

    @Override
    public void onHeadRatioChanged(HeadRatioCalibFilter filter) {
        CertificateEditWindow.getEditorViewModel(editWindow).getHeadRatioLiveData().postValue(filter);
    }
}
