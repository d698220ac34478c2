/*
 * Callback for one paper capture that feeds camera results back into the scan tab manager.
 * onComplete opens the pre-capture trace and raises the shoot count. onResult clears the
 * taking-photo state, records orientation, zoom and timing on the capture params, starts preview
 * detection if asked, widens the recorded zoom range and submits the scan task. onError closes the
 * capture trace as failed. All state sits in final fields set at construction, and startTime is
 * the reference for both timing values.
 */
package com.alrivik.feature.study.main.duguang;

import android.util.Log;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.RegionRequest;
import com.alrivik.feature.study.main.camera.CameraController;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.detector.SmartFocusHelper;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;

import log.util.ErrorLogger;
import camera.frame.CameraFrame;
import app.camera.stat2.CameraShootStat;
import app.trace3.CaptureTracer;
import ui.CameraCaptureParams;

import java.util.List;
import java.util.Map;

class PaperScanCallback2 implements PaperScanCallback<String> {

    final boolean withDetect;
    final PaperImageInfo imageInfo;
    final long startTime;
    final RegionRequest sceneConfig;
    final CAPTURE_MODE captureMode;
    /**
     * Trace parameters shared by the pre-capture, capture and post-capture trace calls; onResult
     * adds cp_time to it, so it must accept puts.
     */
    final Map params;
    final SmartFocusHelper.FocusTarget focusCallback;
    final BasePaperScanTabManager tabManager;

    PaperScanCallback2(
            BasePaperScanTabManager tabManager,
            PaperImageInfo imageInfo,
            Map params, boolean withDetect, long startTime, RegionRequest sceneConfig, CAPTURE_MODE captureMode, SmartFocusHelper.FocusTarget focusCallback
    ) {
        this.tabManager = tabManager;
        this.imageInfo = imageInfo;
        this.params = params;
        this.withDetect = withDetect;
        this.startTime = startTime;
        this.sceneConfig = sceneConfig;
        this.captureMode = captureMode;
        this.focusCallback = focusCallback;
    }

    @Override
    public void onComplete() {
        CaptureTracer.startPreCapture(imageInfo.id, params);
        tabManager.mPaperScanningVModel.addShootCount(1);
        // The bottom menu display mode is taken from the remaining image count after the
        // increment.
        int shootCount = tabManager.mPaperScanningVModel.getRemainingImageCount();
        tabManager.mBottomMenuVModel.setDisplayMode(shootCount);
    }

    @Override
    public void onResult(List<String> result, CameraFrame frame) {
        tabManager.mPaperScanningVModel.getTakingPhotoState().postValue(false);
        CameraCaptureParams captureParams = frame.getSource();
        if (captureParams != null) {
            // Screen orientation, JPEG rotation and manual zoom are stored as strings; zoom is -1
            // when the camera session is not a CameraController.
            captureParams.putExtra("ss_orie", String.valueOf(BasePaperScanTabManager.getControlVModel(tabManager).getCurrentOrientation()));
            captureParams.putExtra("jpg_orie", String.valueOf(frame.getRotation()));
            captureParams.putExtra("man_zm", tabManager.mCameraSession instanceof CameraController c ? String.valueOf(c.getCurrentZoom()) : "-1");
            CaptureTracer.fillCommonParams(captureParams, params);
        }
        long endTime = System.currentTimeMillis();
        // cp_time runs from startTime to the arrival of the result: a start at 1000 and a result
        // at 1450 give 450.
        params.put("cp_time", String.valueOf(endTime - startTime));
        CaptureTracer.endCapture(imageInfo.id, true, null, params);
        // Detection runs only when requested at construction, and the cast needs the preview
        // manager to be a PaperDetectController.
        if (withDetect) {
            PaperDetectController dc = (PaperDetectController) BasePaperScanTabManager.getPreviewManager(tabManager);
            dc.startDetect(true);
        }
        tabManager.onShootFinished();
        if (captureParams != null) {
            float zoom = captureParams.getZoomRatio();
            // Only a positive zoom ratio widens the tracked range: with a max of 2.0, a min of 1.0
            // and a zoom of 2.5, they become 2.5 and 1.0.
            if (zoom > 0) {
                tabManager.mPaperTaskManager.getCaptureInfo().setMaxZoom(Math.max(tabManager.mPaperTaskManager.getCaptureInfo().getMaxZoom(), zoom));
                tabManager.mPaperTaskManager.getCaptureInfo().setMinZoom(Math.min(tabManager.mPaperTaskManager.getCaptureInfo().getMinZoom(), zoom));
            }
        }
        // A failure in submission or reporting is logged and closes the post-capture trace as
        // failed, so it does not leave onResult.
        try {
            // Taken after the work above, so the duration submitted with the scan task includes it
            // and is at least cp_time.
            long fiexedEndTime = System.currentTimeMillis();
            int shootCount = tabManager.mPaperScanningVModel.getRemainingImageCount();
            tabManager.mBottomMenuVModel.setDisplayMode(shootCount);
            BasePaperScanTabManager.submitScanTask(tabManager, result, fiexedEndTime - startTime, sceneConfig, captureParams, captureMode, imageInfo, focusCallback);
            // Continuous mode counts only when the observed value is Boolean.TRUE, so a null value
            // reports false.
            boolean continuousMode = (tabManager.mPaperScanningVModel.getContinuousMode().getValue() == Boolean.TRUE);
            // The last argument marks a result holding more than one entry.
            CameraShootStat.reportCapture(tabManager.mConfig, "shoot", BasePaperScanTabManager.isScreenUpright(tabManager), continuousMode, tabManager.mNorsaNixId, result.size() > 1);
            CaptureTracer.endPostCapture(imageInfo.id, true, null, params);
        } catch (Throwable throwable) {
            Log.e("PaperScanningTabManager", Log.getStackTraceString(throwable));
            ErrorLogger.log("", throwable);
            CaptureTracer.endPostCapture(imageInfo.id, false, throwable.getMessage(), params);
        }
    }


    @Override
    public void onError(@NonNull Exception exception) {
        // The capture trace is closed as failed with the exception message before the taking-photo
        // state is cleared.
        CaptureTracer.endCapture(imageInfo.id, false, exception.getMessage(), params);
        tabManager.mPaperScanningVModel.getTakingPhotoState().postValue(false);
        if (withDetect) {
            PaperDetectController dc = (PaperDetectController) BasePaperScanTabManager.getPreviewManager(tabManager);
            // Passing false makes the detect controller show its failure toast instead of queuing
            // a task.
            dc.startDetect(false);
        }
    }

}
