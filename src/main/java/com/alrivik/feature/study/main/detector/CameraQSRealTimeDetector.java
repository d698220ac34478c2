/*
 * Real-time detector whose engine is an EdgeDocDetector. The engine is created once, on first
 * need, from the default WalleHelper, a CameraInfoProvider for the given controller, and the
 * lifecycle owner.
 */
package com.alrivik.feature.study.main.detector;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import app.render.ElveLiaRenderer;
import com.alrivik.feature.study.main.camera.CameraController;
import com.alrivik.feature.study.main.detector.qsdetector.EdgeDocDetector;

import scan.wama.WalleHelper;

public class CameraQSRealTimeDetector extends AbstractRealTimeDetector {
    private final CameraController cameraController;
    private final LifecycleOwner lifecycleOwner;

    public CameraQSRealTimeDetector(@NonNull ElveLiaRenderer host, CameraController cameraController, LifecycleOwner lifecycleOwner) {
        super(host, null);
        this.cameraController = cameraController;
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    protected void initDetector() {
        // Guarded so repeated calls keep the first detector and its CameraInfoProvider, which
        // already holds a registered zoom observer.
        if (detector == null) {
            detector = new EdgeDocDetector(WalleHelper.getDefault(), new CameraInfoProvider(cameraController), lifecycleOwner);
        }
    }
}
