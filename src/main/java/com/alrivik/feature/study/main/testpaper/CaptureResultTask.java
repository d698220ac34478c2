/*
 * Runnable that holds the data of one finished capture. When run, it passes that data to
 * TestPaperTabManager.saveImages together with the flag false and the string "shoot".
 * CaptureCallback creates it and posts it through ThreadManager.
 */
package com.alrivik.feature.study.main.testpaper;

import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.RegionRequest;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;

import java.util.List;

import ui.CameraCaptureParams;

public final class CaptureResultTask implements Runnable {
    public final CaptureCallback callback;
    public final List imageList;
    /**
     * Despite its name, holds the elapsed milliseconds computed in CaptureCallback.onResult, not a
     * start timestamp.
     */
    public final long startTime;
    public final RegionRequest cameraSource;
    public final PaperImageInfo imageInfo;
    public final CameraCaptureParams pictureData;
    public final CAPTURE_MODE captureMode;

    @Override
    public final void run(){
        CaptureCallback captureResultCallback;
        List list;
        long l1;
        RegionRequest cameraSource;
        PaperImageInfo paperImageInfo;
        CameraCaptureParams pictureData;
        captureResultCallback = this.callback;
        list = this.imageList;
        l1 = this.startTime;
        cameraSource = this.cameraSource;
        paperImageInfo = this.imageInfo;
        pictureData = this.pictureData;
        CAPTURE_MODE capture_mode = this.captureMode;
        // Reaches the manager through the callback's field, so the manager is the one that owned
        // the originating capture.
        TestPaperTabManager.saveImages(captureResultCallback.manager,list,l1,cameraSource,paperImageInfo,pictureData,capture_mode,false, "shoot");
    }

    public CaptureResultTask(CaptureCallback captureresultcallback, List list, long l, RegionRequest camerasource, PaperImageInfo paperImageInfo, CameraCaptureParams pictureData, CAPTURE_MODE captureMode)
    {
        this.callback = captureresultcallback;
        imageList = list;
        this.startTime = l;
        this.cameraSource = camerasource;
        this.imageInfo = paperImageInfo;
        this.pictureData = pictureData;
        this.captureMode = captureMode;
    }
}
