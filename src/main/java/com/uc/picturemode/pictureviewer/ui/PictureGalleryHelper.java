/*
 * Holds a process-wide thumbnail failure counter, loads picture info into gallery containers
 * either at once or after a delay, and reports image-mode usage counts through PictureBridge.
 * setPictureInfoDelayed asks the container to cancel its pending runnable before doing anything
 * else. reportImageModeStats reads the counter that callers set elsewhere.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.view.View;

import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;

import java.util.Hashtable;

import picture.bridge.PictureBridge;

/**
 * Util class for other classes
 */
public class PictureGalleryHelper {

    /**
     * Static, so every caller shares it; reportImageModeStats sends it as thb_fail.
     */
    private static int thumbFailCount = 0;

    public static int getThumbFailCount() {
        return thumbFailCount;
    }

    public static void setThumbFailCount(int times) {
        thumbFailCount = times;
    }

    public static void setPictureInfoDelayed(View view, PictureInfo info,
            int delayTime) {
        class UpdatePicRunnable implements Runnable {

            GalleryPictureViewContainer container;
            PictureInfo info;

            UpdatePicRunnable(GalleryPictureViewContainer theContainer,
                    PictureInfo theInfo) {
                this.container = theContainer;
                this.info = theInfo;
            }

            @Override
            public void run() {
                // The info is cleared before the new value is set, matching the immediate path
                // below, so delayed and immediate updates go through the same sequence.
                container.setPictureInfo(null);
                container.setPictureInfo(info);
            }
        }
        // Null inputs and views that are not gallery containers are ignored without any error.
        if (view == null || info == null
                || !(view instanceof GalleryPictureViewContainer)) {
            return;
        } else {
            GalleryPictureViewContainer container = (GalleryPictureViewContainer) view;
            container.cancelPendingRunnable();
            // Only an exact zero applies the info at once; any other value, including a negative
            // one, is posted as a delayed runnable.
            if (delayTime == 0) {
                container.setPictureInfo(null);
                container.setPictureInfo(info);
            } else {
                Runnable updateRunnable = new UpdatePicRunnable(container,
                        info);
                container.postPendingRunnable(updateRunnable, delayTime);
            }
        }
    }

    public static void reportImageModeStats(int clickTimes, int slideTimes,
            int imgNum) {
        // The keys are the field names of the img_mode report, and each value is a plain count.
        Hashtable<String, Integer> list = new Hashtable<String, Integer>();
        list.put("thumb_clkt", clickTimes);
        list.put("thumb_sldt", slideTimes);
        list.put("thb_fail", thumbFailCount);
        list.put("img_num", imgNum);
        PictureBridge.report("img_mode", list, null);
    }
}
