/*
 * Lets the presenter reach the window's camera preview and focus indicator views.
 */
package com.alrivik.feature.study.compass;

import com.alrivik.feature.study.main.camera.widget.CameraFocusView;

public interface CompassCameraView {

    WebCameraPreviewView getCameraPreviewView();

    CameraFocusView getFocusView();
}
