/*
 * Listens to camera state changes and reports each state that carries an error as a
 * "native_camera_error" statistics event. The event includes the state type and, when present, the
 * throwable's message and the error code.
 */
package com.alrivik.feature.study.main.camera.base;

import androidx.lifecycle.Observer;

import com.bririlin.skcamera.core.SKCameraState;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.camera.stat2.CameraTechStat;

public final class CameraErrorObserver implements Observer {
    @Override
    public final void onChanged(Object obj) {
        // Any value that is not an SKCameraState throws ClassCastException.
        SKCameraState cameraState = (SKCameraState) obj;

        if (cameraState.getError() != null) {
            SKCameraState.Type type = cameraState.getType();
            SKCameraState.ErrorInfo2 errorInfo = cameraState.getError();
            int statFlag = CameraTechStat.sFlag;

            HashMap<String, String> createPrams = new HashMap<>();
            createPrams.put("ev_ct", "camera_tech");
            String typeName = String.valueOf(type);
            createPrams.put("type", typeName);
            if (errorInfo != null) {
                // Falls back to "unknown" when there is no throwable. A throwable with a null
                // message stores null, which HashMap accepts.
                String errorMessage = errorInfo.getThrowable() != null
                        ? errorInfo.getThrowable().getMessage() : "unknown";
                createPrams.put("error_message", errorMessage);

                String errorCode = String.valueOf(errorInfo.getCode());
                createPrams.put("error_code", errorCode);
            }
            createPrams.put("qc_type", "native");

            StatAgent.trackEvent(null, 19999, "native_camera_error", null, null, null, createPrams);
        }
    }
}
