/*
 * Handles events from the camera tips dialog. Take, close and sample clicks log guide stats keyed
 * by the current sub tab's unique id and the hub's host. Showing and hiding the dialog set the
 * sampleReady LiveData of CameraTabLiveData to true or false. A sample click also posts the dialog
 * model to the tipsDialogSecondary LiveData. The view model hub is read through HomeCameraTabLayer
 * for LiveData writes, and the viewModels field is used for the stat host.
 */
package com.alrivik.feature.study.home;

import androidx.lifecycle.MutableLiveData;

import app.camera.stat2.GuideStatistics;
import app.scan.vmodel.CameraTabLiveData;
import app.scan.vmodel.ExtendedViewModelHub;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.home.view.AbsTipsDialogView;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;

/**
 * 相机提示弹窗的事件回调
 */
class CameraTipsDialogListener implements AbsTipsDialogView.ActionEventListener {
    /**
     * Source of the current sub tab and of the hub used for LiveData writes.
     */
    final HomeCameraTabLayer tabLayer;

    /**
     * Used only for getHost when logging stats.
     */
    final ExtendedViewModelHub viewModels;

    CameraTipsDialogListener(HomeCameraTabLayer homeCameraTabLayer, ExtendedViewModelHub extendedViewModelHub) {
        this.tabLayer = homeCameraTabLayer;
        this.viewModels = extendedViewModelHub;
    }

    @Override // com.alrivik.feature.study.home.view.AbsTipsDialogView.ActionEventListener
    public void onTakeClicked(CameraTipsDialogModel cameraTipsDialogModel) {
        NorsaNixID norsaNixID;
        // A null model skips the stat. getCurrentSubTab must not return null, or getUniqueTabId throws.
        if (cameraTipsDialogModel != null) {
            norsaNixID = HomeCameraTabLayer.getCurrentSubTab(this.tabLayer);
            GuideStatistics.statTakeClick(norsaNixID.getUniqueTabId(), this.viewModels.getHost());
        }
    }

    @Override // com.alrivik.feature.study.home.view.AbsTipsDialogView.ActionEventListener
    public void onCloseClicked(CameraTipsDialogModel cameraTipsDialogModel) {
        NorsaNixID norsaNixID;
        // The same rule as in onTakeClicked applies: a null model logs nothing, and the current
        // sub tab must be non-null.
        if (cameraTipsDialogModel != null) {
            norsaNixID = HomeCameraTabLayer.getCurrentSubTab(this.tabLayer);
            GuideStatistics.statCloseClick(norsaNixID.getUniqueTabId(), this.viewModels.getHost());
        }
    }

    @Override // com.alrivik.feature.study.home.view.AbsTipsDialogView.ActionEventListener
    public void onShown(CameraTipsDialogModel cameraTipsDialogModel) {
        // setValue is LiveData's synchronous setter, so this callback has to run on the main
        // thread.
        ExtendedViewModelHub viewModelProvider = HomeCameraTabLayer.getViewModelProvider(this.tabLayer);
        MutableLiveData liveData = viewModelProvider.getViewModel(CameraTabLiveData.class).getSampleReady();
        liveData.setValue(Boolean.TRUE);
    }

    @Override // com.alrivik.feature.study.home.view.AbsTipsDialogView.ActionEventListener
    public void onHidden(CameraTipsDialogModel cameraTipsDialogModel) {
        ExtendedViewModelHub viewModelProvider = HomeCameraTabLayer.getViewModelProvider(this.tabLayer);
        MutableLiveData liveData = viewModelProvider.getViewModel(CameraTabLiveData.class).getSampleReady();
        // Resets the flag set in onShown, so observers see false once the dialog is gone.
        liveData.setValue(Boolean.FALSE);
    }

    @Override // com.alrivik.feature.study.home.view.AbsTipsDialogView.ActionEventListener
    public void onSampleClicked(CameraTipsDialogModel cameraTipsDialogModel) {
        ExtendedViewModelHub viewModelProvider = HomeCameraTabLayer.getViewModelProvider(tabLayer);
        MutableLiveData liveData = viewModelProvider.getViewModel(CameraTabLiveData.class).getTipsDialogSecondary();
        // The model is posted even when it is null, and postValue delivers it later on the main
        // thread. Only the stat below depends on a non-null model.
        liveData.postValue(cameraTipsDialogModel);
        if (cameraTipsDialogModel != null) {
            NorsaNixID norsaNixID = HomeCameraTabLayer.getCurrentSubTab(tabLayer);
            GuideStatistics.statSampleClick(norsaNixID.getUniqueTabId(), this.viewModels.getHost());
        }
    }
}
