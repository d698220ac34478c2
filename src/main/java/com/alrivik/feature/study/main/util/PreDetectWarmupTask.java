/*
 * Runs the screen_pre_detect image algorithm once on the OpenCL backend, using a blank 100x100
 * bitmap and a GPU cache file. It starts a task record and passes the start time, the task name
 * and the task id to GpuInitCallback.
 */
package com.alrivik.feature.study.main.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.feature.wama.WalleServiceProxy;

import java.util.HashMap;

public final class PreDetectWarmupTask implements Runnable {
    @Override
    public final void run() {
        HashMap<String, Object> algoData = new HashMap<>();
        Bitmap blankBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // Fills the whole bitmap with one solid color before it is wrapped as algorithm input.
        new Canvas(blankBitmap).drawColor(-16777216);
        algoData.put("_image", WalleServiceProxy.getInstance().wrapBitmapToMNNCVImage(blankBitmap));
        algoData.put("backend", "OPENCL");
        algoData.put("cache_file", WalleServiceProxy.getInstance().getGpuFilePath("screen_pre_detect"));
        // The start time is taken before the task record starts, and both go to the callback.
        long startTime = System.currentTimeMillis();
        String taskId = WamaTaskRecordHelper.startTask("screen_pre_detect_gpu_init", "asset");
        WalleServiceProxy.getInstance().runImageAlgo("screen_pre_detect", algoData, new GpuInitCallback(startTime, "screen_pre_detect_gpu_init", taskId));
    }
}
