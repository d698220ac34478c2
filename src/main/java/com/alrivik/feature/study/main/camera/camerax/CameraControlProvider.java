/*
 * Empty interface; GestureCameraPreviewView casts instances to CameraControlProviderImpl to read
 * focus visibility.
 */
package com.alrivik.feature.study.main.camera.camerax;

public interface CameraControlProvider {

}
