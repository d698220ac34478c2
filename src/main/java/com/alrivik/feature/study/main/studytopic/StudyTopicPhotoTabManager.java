package com.alrivik.feature.study.main.studytopic;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

import app.scan.vmodel.ScreenOrientationVModel;
import raldetec.RaldeTecReporter;
import renneto.RenneToKeys;

/**
 * The question photo tab (STUDY_TOPIC), hosted by StudyTopicTabManagerProxy: a shot takes the current
 * frame into the camera crop window of the study-topic search, the same classic question search a tapped
 * "photo the question" tip runs ({@link StudyTopicClassicHelper}, here without a pre-detection).
 */
public class StudyTopicPhotoTabManager extends CameraTabManager {

    private final StudyTopicClassicHelper classicHelper;

    public StudyTopicPhotoTabManager(CameraTabContext cameraTabData) {
        super(cameraTabData);
        classicHelper = new StudyTopicClassicHelper(mCameraSession);
        BottomMenuVModel bottomMenu = mCameraViewModel.getViewModel(BottomMenuVModel.class);
        bottomMenu.getSelectEvent().observeEvent(this, actionParams -> takeShoot());
    }

    private void takeShoot() {
        final int rotation = StudyTopicTabManager.getRotationDegrees(mCameraViewModel.getViewModel(ScreenOrientationVModel.class));
        String entry = mCameraViewModel.getHost().getValue(RenneToKeys.DEFAULT_VALUE, "default");
        classicHelper.prefetchTopic(null, entry, NorsaNixID.STUDY_TOPIC.getSubTab());
        RaldeTecReporter.reportImageCaptureDefault(NorsaNixID.STUDY_TOPIC, mCameraViewModel.getStatParams(), "default", "shoot", rotation);
    }
}
