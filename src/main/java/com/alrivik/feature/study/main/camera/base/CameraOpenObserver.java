/*
 * One-shot observer of the controller's camera state that records how long the camera took to
 * open. On OPENING it starts the "camera_opening" stat phase. On OPEN it records the launch time,
 * unregisters itself, marks the controller ready, syncs zoom, reports the time since startTime and
 * starts the "camera_open" phase. It ignores every other state.
 */
package com.alrivik.feature.study.main.camera.base;

import android.os.SystemClock;

import androidx.lifecycle.Observer;

import com.bririlin.skcamera.core.SKCameraState;

import app.camera.stat2.CameraLaunchTracker;
import app.camera.stat2.CameraTechStat;

class CameraOpenObserver implements Observer {
    final StudyCameraController owner;

    /**
     * SystemClock.elapsedRealtime() value, in milliseconds, taken when opening began.
     */
    final long startTime;

    CameraOpenObserver(StudyCameraController studyCameraController, long startTime) {
        this.owner = studyCameraController;
        this.startTime = startTime;
    }

    @Override
    public void onChanged(Object obj) {
        SKCameraState cameraState = (SKCameraState) obj;
        String.valueOf(cameraState.getType());

        if (cameraState.getType() == SKCameraState.Type.OPEN) {
            CameraLaunchTracker.cameraStateTime = CameraLaunchTracker.record(CameraLaunchTracker.cameraStateTime,
                    "sCameraStateTime");

            StudyCameraController studyCameraController = this.owner;
            // Removed before the other steps, so a later OPEN does not mark ready or report again,
            // and OPENING after that is not seen.
            studyCameraController.getCameraState2().removeObserver(this);
            StudyCameraController.setCameraReady(studyCameraController, true);
            StudyCameraController.syncZoom(studyCameraController);

            // For example, startTime 1000 and a current time of 1350 report 350 ms.
            long realtime = SystemClock.elapsedRealtime() - this.startTime;
            CameraTechStat statTracker = studyCameraController.statTracker;
            statTracker.onTimeTick(realtime);
            statTracker.getConfig().begin("camera_open");

        } else if (cameraState.getType() == SKCameraState.Type.OPENING) {
            CameraTechStat statTracker2 = this.owner.statTracker;
            statTracker2.getConfig().begin("camera_opening");
        }
    }
}
