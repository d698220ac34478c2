/*
 * Builds a map of camera parameters for each frame: preview width and height, current zoom ratio
 * and a timestamp. The camera controller is held weakly, so values are skipped once it is gone.
 * Zoom comes from the camera's zoom LiveData, which is observed once, lazily, through a task
 * posted on the first call that finds a live controller.
 */
package com.alrivik.feature.study.main.detector;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.alrivik.feature.study.main.camera.CameraController;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import ui.ZoomState;

public class CameraInfoProvider {
    private final WeakReference<CameraController> cameraRef;
    private LiveData<ZoomState> zoomLiveData;
    /**
     * Stays 1.0 until the zoom observer reports, so calls made before the posted task has run
     * return 1.0.
     */
    private float zoomRatio = 1.0f;

    public CameraInfoProvider(CameraController controller) {
        cameraRef = new WeakReference<>(controller);
    }

    public Map<String, Object> buildFrameParams(final LifecycleOwner owner) {
        Map<String, Object> result = new HashMap<>();
        if (zoomLiveData == null && cameraRef.get() != null) {
            // the zoom state is observed once, lazily, on thread type 2
            ThreadManager.post(2, () -> {
                // Checked again inside the task because several calls can post before the first
                // task runs; only the first task to run registers the observer.
                if (zoomLiveData == null && cameraRef.get() != null && cameraRef.get().getCameraState() != null) {
                    zoomLiveData = cameraRef.get().getCameraState();
                    zoomLiveData.observe(owner, state -> {
                        if (state != null) {
                            zoomRatio = state.getZoomRatio();
                        }
                    });
                }
            });
        }
        // The size keys are left out when the controller is gone or has no preview size, so
        // readers must allow for them being absent.
        if (cameraRef.get() != null && cameraRef.get().getPreviewSize() != null) {
            result.put("_preview_width", cameraRef.get().getPreviewSize().getWidth());
            result.put("_preview_height", cameraRef.get().getPreviewSize().getHeight());
        }
        result.put("_current_zoom_ratio", zoomRatio);
        result.put("_timestamp", System.currentTimeMillis());
        return result;
    }
}
