package com.alrivik.feature.study.main.camera;

import java.util.Iterator;
import java.util.List;

import camera.info.CameraInfoProvider;

/**
 * Helpers for the camera lists a camera provider decodes.
 */
public class CameraInfoUtils {

    /**
     * Drops, in place, the entries a caller cannot size a preview from: null entries and cameras
     * without characteristics. A null list is left alone.
     */
    public static void filter(List<CameraInfoProvider> cameras) {
        if (cameras == null) {
            return;
        }
        Iterator<CameraInfoProvider> iterator = cameras.iterator();
        while (iterator.hasNext()) {
            CameraInfoProvider info = iterator.next();
            if (info == null || info.getCameraCharacteristics() == null) {
                iterator.remove();
            }
        }
    }
}
