/*
 * Adapts a raw CMS callback to the entrance manager: the result is cast to camera-entrance data,
 * the priority is dropped, and onBubbleDataChanged is posted through ThreadManager with the
 * predictor class as its source argument.
 */
package com.alrivik.brivanix.operation;

import com.alrivik.services.cms.CmsUtils;
import com.ucweb.common.util.thread.ThreadManager;

public final class CameraEntranceResultCallback implements CmsUtils.CmsCallback {
    public final CameraEntranceManager manager;

    public CameraEntranceResultCallback(CameraEntranceManager cameraEntranceManager) {
        this.manager = cameraEntranceManager;
    }

    @Override
    public final void onResult(int priority, Object obj) {
        CmsCameraEntranceData data = (CmsCameraEntranceData) obj;
        CameraEntranceManager cameraEntranceManager = this.manager;
        ThreadManager.post(2, () -> cameraEntranceManager.onBubbleDataChanged(data, CameraBubblePredictor.class));
    }
}
