/*
 * Contract for a camera tab that reacts to entering and leaving the camera, accepts a frame
 * processor and supplies a non-null effect view.
 */
package com.alrivik.feature.study.main.tab;

import android.view.View;

import androidx.annotation.NonNull;

import app.camera.brightness.BarStateListener;
import com.alrivik.feature.study.main.ArFrameProcessor;

public interface CameraEffectTab extends BarStateListener {

    void onEnterCamera();

    void onExitCamera();

    void setCameraSession(ArFrameProcessor cameraSession);

    @NonNull
    View getEffect();

}
