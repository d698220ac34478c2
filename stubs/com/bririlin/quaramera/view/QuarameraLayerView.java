// Stand-in for the camera-effects engine's layer view (the engine's own view library is not part of this program),
// written from its callers in the certificate and pose-photo edit windows.
package com.bririlin.quaramera.view;

import android.content.Context;

import java.util.concurrent.Executor;

import render.GLLayerRenderer;

/**
 * The GL surface the ID-photo editor draws into. Its GLLayerRenderer builds the layer render when
 * the surface gets a size and reports it to the state callback; tasks given to getExecutor() run
 * on the GL thread before the next frame.
 */
public class QuarameraLayerView extends AndroidGLSurfaceView {

    private final int mode;
    private final GLLayerRenderer renderer;
    private final Executor executor;

    public QuarameraLayerView(Context context, int mode) {
        super(context);
        this.mode = mode;
        this.executor = task -> getRenderer().queueEvent(task);
        this.renderer = new GLLayerRenderer(context, executor, this);
        setRenderer(renderer);
    }

    private GLLayerRenderer getRenderer() {
        return renderer;
    }

    public Executor getExecutor() {
        return executor;
    }

    public void setScreenEmptyBackgroundColor(int color) {
        renderer.setBackgroundColor(color);
    }

    public void setStateCallback(GLLayerRenderer.RenderCallback callback) {
        renderer.setCallback(callback);
    }
}
