/*
 * Receives a captured frame as JPEG bytes, saves it to a temporary file with its orientation
 * fixed, and wraps it as a CaptureItem for the book tab. The item is posted through ThreadManager
 * in a CaptureCallbackRunnable, which calls ScanBookTabManager.onCaptureSuccess. A capture error
 * or any throwable while handling the frame stops capturing on the tab's scan view model.
 */
package com.alrivik.feature.study.main.book;

import app.scan.booksplit.ExifOrientationWriter;

import android.util.Log;

import androidx.annotation.NonNull;

import app.camera8.ExifOrientationUtil;
import app.capture.CaptureItem;
import app.capture.ScanSource;
import camera.frame.CameraFrame;
import camera.frame.FrameCallback;
import app.file2.FileUtils3;
import app.context2.Logger2;

import com.alrivik.feature.study.main.RegionRequest;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

class ScanCaptureCallback extends FrameCallback {

    final ScanBookTabManager manager;
    /**
     * Raw rotation at capture time; may be null and is normalized in onFrame.
     */
    final Integer rotation;
    /**
     * Capture start in currentTimeMillis terms; onFrame subtracts it to get elapsed time.
     */
    final long startTime;
    final RegionRequest captureConfig;
    final CAPTURE_MODE captureMode;

    ScanCaptureCallback(ScanBookTabManager manager, Integer rotation, long startTime, RegionRequest captureConfig, CAPTURE_MODE captureMode) {
        super();
        this.manager = manager;
        this.rotation = rotation;
        this.startTime = startTime;
        this.captureConfig = captureConfig;
        this.captureMode = captureMode;
    }

    @Override
    public void onError(@NonNull Exception e) {
        ScanBookVModel scanVModel = ScanBookTabManager.getScanVModel(manager);
        scanVModel.stopCapturing();
    }

    @Override
    public void onFrame(@NonNull CameraFrame cameraFrame, @NonNull byte[] frameData) {
        final ScanBookTabManager manager = this.manager;
        try {
            // Adding 360 before the modulo keeps results in 0..359 for inputs above -360; example:
            // -90 gives 270, 450 gives 90.
            int degree = (StudyTopicTabManager.normalizeRotation(rotation) + 360) % 360;
            // 生成临时文件地址
            String path = TempImageSaver.forBusiness("scan_book").newTempFilePath();
            File jpegFile = new File(path);
            FileUtils3.writeBytes(jpegFile, frameData, false);
            // Both paths use degree plus the frame's own rotation; when the fix flag is off and
            // degree is 0, the file is left as written.
            if (ExifOrientationUtil.shouldFixJpegRotation()) {
                ExifOrientationUtil.applyExifRotation(jpegFile, degree + cameraFrame.getRotation());
            } else if (degree != 0) {
                ExifOrientationWriter.setExifOrientation(jpegFile, degree + cameraFrame.getRotation());
            }
            ScanSource uri = new ScanSource(jpegFile.getAbsolutePath());
            // 创建任务实体，移进队列
            long costTime = (System.currentTimeMillis() - startTime);
            // The page stores the normalized degree, while the runnable gets the raw rotation.
            CaptureItem page = new CaptureItem(uri, 0);
            page.setRotation(degree);

            // The bottom menu's display mode follows the scan view model's remaining count and is
            // set before the item is posted.
            ScanBookTabManager.getBottomMenuVModel(manager).setDisplayMode(ScanBookTabManager.getScanVModel(manager).getRemainingCount());

            ThreadManager.post(2, new CaptureCallbackRunnable(this,
                    page, costTime, captureConfig, cameraFrame, captureMode, rotation));
        } catch (Throwable th) {
            // On any throwable nothing is posted; the error is logged and capturing stops.
            Log.e("scan_book", Log.getStackTraceString(th));
            Logger2.error("", th);
            ScanBookTabManager.getScanVModel(manager).stopCapturing();
        }
    }

    public void onCaptureStarted() {
    }
}
