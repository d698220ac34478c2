/*
 * Receives the outcome of one paper scan and drives what follows for a test-paper capture.
 * onComplete starts the pre-capture trace and adds the image record to the paper view model.
 * onResult clears the manager's processing flag, closes the capture trace, notifies the tab
 * effect, hands the image list to a CaptureResultTask for saving, and then sends statistics.
 * onError only clears the processing flag. The stat key and parameter map given to the constructor
 * are used by every trace call for this capture.
 */
package com.alrivik.feature.study.main.testpaper;

import android.util.Log;

import androidx.annotation.NonNull;

import app.camera.stat2.CameraShootStat;
import raldetec.RaldeTecReporter;
import app.context2.Logger2;
import app.scan.vmodel.ScreenOrientationVModel;
import app.trace3.CaptureTracer;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.duguang.PaperScanCallback;
import com.alrivik.feature.study.main.RegionRequest;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.ucweb.common.util.thread.ThreadManager;

import camera.frame.CameraFrame;

import java.util.List;
import java.util.Map;

import ui.CameraCaptureParams;

class CaptureCallback implements PaperScanCallback<String> {
    final TestPaperTabManager manager;
    final RegionRequest cameraSource;
    final String statKey;
    final Map statParams;
    final PaperImageInfo imageInfo;
    /**
     * Millisecond timestamp from System.currentTimeMillis taken when the capture began; onResult
     * subtracts it from the current time, so both values must come from that clock.
     */
    final long startTime;
    final CAPTURE_MODE captureMode;

    CaptureCallback(TestPaperTabManager manager, String statKey, Map statParams, PaperImageInfo imageInfo, long startTime, RegionRequest cameraSource, CAPTURE_MODE captureMode) {
        this.manager = manager;
        this.statKey = statKey;
        this.statParams = statParams;
        this.imageInfo = imageInfo;
        this.startTime = startTime;
        this.cameraSource = cameraSource;
        this.captureMode = captureMode;
    }

    @Override
    public void onComplete() {
        CaptureTracer.startPreCapture(statKey, statParams);
        TestPaperTabManager testPaperTabManager = this.manager;
        TestPaperTabManager.getPaperViewModel(testPaperTabManager).addImage(this.imageInfo);
        // null check on the tab effect
        TestPaperTabManager.getTabEffect(testPaperTabManager).getClass();
    }

    @Override
    public void onResult(List<String> imageList, CameraFrame cameraFrame) {
        String str = statKey;
        long startTime = this.startTime;
        Map map = statParams;
        TestPaperTabManager testPaperTabManager = this.manager;
        // Cleared before any step that can throw, so the manager leaves the processing state even
        // when a later step fails.
        TestPaperTabManager.setProcessing(testPaperTabManager, false);
        // This cast is outside the try, so a frame whose source is not a CameraCaptureParams
        // throws out of onResult.
        CameraCaptureParams pictureData = (CameraCaptureParams) cameraFrame.getSource();
        try {
            // Writes the elapsed time in ms as a string into the shared statParams map (start
            // 1000, now 1450 gives "450"), so endCapture and endPostCapture both see it.
            map.put("cp_time", "" + (System.currentTimeMillis() - startTime));
            CaptureTracer.endCapture(str, true, null, map);
            PaperMarker tabEffect = TestPaperTabManager.getTabEffect(testPaperTabManager);
            PaperImageInfo paperImageInfo = this.imageInfo;
            ((PaperCaptureHandler) tabEffect).onImageCaptured(paperImageInfo);
            // Measured again after the trace and effect calls, so it can be slightly larger than
            // cp_time; the task stores it in its startTime field.
            long currentTimeMillis = System.currentTimeMillis() - startTime;
            RegionRequest cameraSource2 = this.cameraSource;
            CAPTURE_MODE captureMode = this.captureMode;
            // Saving the images runs in the posted task, not in this callback.
            ThreadManager.post(2,
                    new CaptureResultTask(this, imageList, currentTimeMillis, cameraSource2, paperImageInfo, pictureData, captureMode));
            final NorsaNixID norsaNixID = NorsaNixID.PAPER;
            // The last argument is the view model's current image count plus one.
            RaldeTecReporter.reportPaperCapture(norsaNixID, testPaperTabManager.mCameraViewModel.getHost(),
                    "default", "shoot", TestPaperTabManager.getRotationDegrees(testPaperTabManager.mCameraViewModel.getViewModel(ScreenOrientationVModel.class)),
                    TestPaperTabManager.getPaperViewModel(testPaperTabManager).getImageCount() + 1);
            // The final flag is true only when the scan returned more than one image.
            CameraShootStat.reportCapture(TestPaperTabManager.getCameraSession2(testPaperTabManager), "shoot", false, true, norsaNixID, imageList.size() > 1);
            CaptureTracer.endPostCapture(str, true, null, map);
        } catch (Throwable th) {
            Log.e("TestPaperTabManager", Log.getStackTraceString(th));
            Logger2.error("", th);
        }
    }

    @Override
    public void onError(@NonNull Exception e) {
        // Resets only the processing flag; no trace is ended on this path.
        TestPaperTabManager.setProcessing(this.manager, false);
    }


}
