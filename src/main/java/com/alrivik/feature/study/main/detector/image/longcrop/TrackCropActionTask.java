/*
 * Logs one crop touch action ("down", "up" or "preview", chosen by CropDragHandler) as a cut-click
 * stat, using the stat info from the window's request. CropDragHandler runs it on a worker via
 * ThreadManager.execute.
 */
package com.alrivik.feature.study.main.detector.image.longcrop;

import com.alrivik.feature.study.main.detector.image.preview.LongImageStat;

public final class TrackCropActionTask implements Runnable {

    public final CropDragHandler listener;

    public final String action;


    public TrackCropActionTask(CropDragHandler listener, String action) {
        this.listener = listener;
        this.action = action;
    }

    @Override
    public final void run() {
        LongImageStat.statCutClick(LongImageCropWindow.getRequest(listener.window).getStatInfo(), action);
    }
}
