/*
 * A camera preview that draws through SKCameraPreviewView with the GL flag and render strategy
 * given by its caller. It answers the window lifecycle callbacks with empty methods, so window
 * events leave the preview unchanged.
 */
package com.alrivik.feature.study.compass;

import android.content.Context;

import com.bririlin.skcamera.core.preview.SKCameraPreviewView;
import com.bririlin.skcamera.render.view.RenderStrategy;

import app.camera.brightness.BarStateListener;

public class WebCameraPreviewView extends SKCameraPreviewView implements BarStateListener {

    public WebCameraPreviewView(Context context, boolean withGL, RenderStrategy strategy) {
        // CompassCameraWindow constructs it with GL on and DIRTY_UPDATE.
        super(context, withGL, strategy);
    }

    @Override
    public void onWindowResume() {

    }

    @Override
    public void onWindowDestroy() {

    }

    @Override
    public void onWindowCreate() {

    }

    @Override
    public void onWindowPause() {

    }
}
