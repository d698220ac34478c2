/*
 * Runs paper-detect scans on images and publishes each result to the view model. scanDocument
 * creates a task manager on first use, limited to one concurrent task, and queues a scan task. The
 * task's callback writes the detected quad and a perspective animation into the image info, stores
 * the bitmap as pending and posts the info to the new-image LiveData. release clears the queued
 * tasks and drops the manager, so a later scanDocument builds a fresh one.
 */
package com.alrivik.feature.study.main.testpaper;

import android.graphics.Bitmap;
import android.util.Pair;
import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.CyleRioWindowManager;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.main.MultiTakePicController;
import com.alrivik.feature.study.edit.task.main.TakePicPreviewView;
import com.alrivik.feature.study.main.ArFrameProcessor;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;

import app.capture.BitmapHolder;
import app.capture.Quad;

class ScanDocumentController implements PaperMarker {

    private final TestPaperVModel viewModel;
    private PaperTaskManager<PaperImageInfo> taskManager;

    protected final ArFrameProcessor context;

    public ScanDocumentController(ArFrameProcessor context, TestPaperVModel viewModel) {
        this.context = context;
        this.viewModel = viewModel;
    }

    public void scanDocument(PaperImageInfo imageInfo) {
        // Created lazily, and created again after release() has set the field back to null.
        if (taskManager == null) {
            PaperTaskManager.Builder2 builder = new PaperTaskManager.Builder2<>();
            // Only one scan task runs at a time.
            builder.setMaxConcurrency(1);
            taskManager = builder.build();
        }
        PaperImageInfo resultInfo = imageInfo;
        PaperNodeTask task = MultiTakePicController.createScanTask(
                CyleRioWindowManager.PAPER_DETECT_MODE_ID,
                "scan_document",
                context,
                null,
                (ValueCallback<Pair<Quad, BitmapHolder>>) pair -> {
                    BitmapHolder bitmapHolder = (BitmapHolder) pair.second;
                    Quad quad = (Quad) pair.first;
                    // A null quad sets a null crop rect. setCropRect also refreshes the
                    // crop-related extras.
                    resultInfo.setCropRect(quad != null ? quad.getCorners() : null);
                    resultInfo.setAnimation(true, TakePicPreviewView.AnimationType.PERSPECTIVE);
                    Bitmap bitmap = bitmapHolder.getBitmap();
                    // The pending bitmap is set before postValue, so it is already in place when
                    // observers of the new image run.
                    viewModel.setPendingBitmap(bitmap);
                    viewModel.getNewImageLiveData().postValue(resultInfo);
                }
        );
        // The task is queued together with the image info it fills in.
        taskManager.addTask(resultInfo, task);
    }

    public void release() {
        if (taskManager != null) {
            taskManager.clearAll();
            taskManager = null;
        }
    }
}
