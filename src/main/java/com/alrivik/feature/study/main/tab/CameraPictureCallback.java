/*
 * PaperScanCallback that forwards each scan result's list of strings to
 * CommonWebViewTabManager.handlePictures with the source label "shoot". The CameraFrame argument
 * is ignored, and onComplete and onError do nothing, so a failed scan produces no call into the
 * manager.
 */
package com.alrivik.feature.study.main.tab;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.duguang.PaperScanCallback;

import java.util.List;

import camera.frame.CameraFrame;

class CameraPictureCallback implements PaperScanCallback<String> {
    final CommonWebViewTabManager tabManager;

    CameraPictureCallback(CommonWebViewTabManager commonWebViewTabManager) {
        this.tabManager = commonWebViewTabManager;
    }

    @Override // com.alrivik.feature.study.main.duguang.PaperScanCallback
    public void onResult(List<String> list, CameraFrame cameraFrame) {
        CommonWebViewTabManager.handlePictures(this.tabManager, list, "shoot");
    }

    @Override // com.alrivik.feature.study.main.duguang.PaperScanCallback
    public void onComplete() {
    }

    @Override // com.alrivik.feature.study.main.duguang.PaperScanCallback
    public void onError(@NonNull Exception exc) {
    }
}
