/*
 * Turns a capture into a paper preview. startDetect creates a single-slot PaperTaskManager on
 * first use and queues a scan task built by MultiTakePicController, whose callback writes the crop
 * corners and bitmap into the PaperScanVModel. release clears pending tasks and drops the manager,
 * so the next successful startDetect builds a new one.
 */
package com.alrivik.feature.study.main.duguang;

import android.graphics.Bitmap;
import android.util.Pair;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.CyleRioWindowManager;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.main.MultiTakePicController;
import com.alrivik.feature.study.main.ArFrameProcessor;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.capture.BitmapHolder;
import app.capture.Quad;
import app.scan.vmodel.PaperScanVModel;

class PaperDetectController implements DetectController {

    protected final ArFrameProcessor host;
    /**
     * Null until the first successful startDetect and again after release.
     */
    private PaperTaskManager<PaperImageInfo> taskManager;

    private final PaperScanVModel resultModel;

    public PaperDetectController(ArFrameProcessor ctx, PaperScanVModel model) {
        host = ctx;
        resultModel = model;
    }

    public void startDetect(boolean success) {
        if (success) {
            if (taskManager == null) {
                PaperTaskManager.Builder2<PaperImageInfo> builder = new PaperTaskManager.Builder2<>();
                // A concurrency of one makes queued detections run one at a time.
                builder.setMaxConcurrency(1);
                taskManager = builder.build();
            }
            // A fresh image info per call is both the task key and the object the callback fills
            // in.
            PaperImageInfo image = new PaperImageInfo();
            // Receives the detected crop quad (first) and the captured bitmap (second)
            ValueCallback<Pair<Quad, BitmapHolder>> callback = pair -> {
                BitmapHolder outBitmap = (BitmapHolder) pair.second;
                Quad quad = (Quad) pair.first;
                // A missing quad clears the crop rect rather than keeping an earlier one.
                if (quad != null) {
                    image.setCropRect(quad.getCorners());
                } else {
                    image.setCropRect(null);
                }
                image.setAnimation(true, null);
                Bitmap bitmap = outBitmap.getBitmap();
                // The bitmap is cached on the view model before the preview is posted; postValue
                // lets this callback run on any thread.
                resultModel.setCachePreviewBitmap(bitmap);
                resultModel.getPaperPreview().postValue(image);
            };
            PaperNodeTask task = MultiTakePicController.createScanTask(CyleRioWindowManager.PAPER_DETECT_MODE_ID, "scan_document", host, null, callback);
            taskManager.addTask(image, task);
        } else {
            // A failed capture only shows a short toast; no task is created or queued.
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PaperMultiTakePreviewManager_16790a23), 1);
        }
    }

    public void release() {
        if (taskManager != null) {
            taskManager.clearAll();
            taskManager = null;
        }
    }

}
