/*
 * Wires the page-level observers in its constructor: capture events open the learning center and
 * scan events open search. Both use observeForever, so they stay registered regardless of any
 * lifecycle and are not removed here.
 */
package com.alrivik.feature.study.main.tab;

import androidx.annotation.NonNull;

import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import app.scan.vmodel.CameraMainViewModel;
import app.scan.vmodel.ExtendedViewModelHub;

public class StudyPageInitializer {

    public StudyPageInitializer(@NonNull WindowManager2 windowManager, @NonNull ExtendedViewModelHub serviceLocator) {
        CameraMainViewModel mainViewModel = serviceLocator.getViewModel(CameraMainViewModel.class);

        mainViewModel.getCaptureEvents().observeForever(new LearnCenterObserver(serviceLocator));

        mainViewModel.getScanEvents().observeForever(new SearchObserver());
    }
}
