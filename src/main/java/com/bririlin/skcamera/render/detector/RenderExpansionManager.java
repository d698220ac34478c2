package com.bririlin.skcamera.render.detector;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import gl.render.GlRenderer;
import util.pool.PooledMessage;

/**
 * The "expansion" stage of a preview (see RenderProfile): the GL renderers registered on the preview
 * view, bound to its GL thread and run in turn on each camera frame the view draws.
 */
public class RenderExpansionManager implements RenderDetector {

    /** GLES version of the preview surface (BasePreviewView sets EGL context client version 2). */
    private static final int GL_VERSION = 2;

    private final Map<Class<? extends GlRenderer>, GlRenderer> renderers = new LinkedHashMap<>();
    private final Executor glExecutor;
    private EGLConfig eglConfig;
    private int surfaceWidth;
    private int surfaceHeight;
    private boolean surfaceCreated;

    public RenderExpansionManager(Executor glExecutor) {
        this.glExecutor = glExecutor;
    }

    @Override
    public void register(Class<? extends GlRenderer> key, GlRenderer renderer) {
        if (key == null || renderer == null) {
            return;
        }
        renderer.bindExecutor(GL_VERSION, glExecutor);
        synchronized (renderers) {
            renderers.put(key, renderer);
        }
        glExecutor.execute(() -> {
            renderer.prepareOnGlThread();
            // A renderer registered after the surface came up gets the surface calls it missed.
            if (surfaceCreated) {
                renderer.onSurfaceCreated(null, eglConfig);
                renderer.onSurfaceChanged(null, surfaceWidth, surfaceHeight);
            }
        });
    }

    private List<GlRenderer> snapshot() {
        synchronized (renderers) {
            return new ArrayList<>(renderers.values());
        }
    }

    /** GL thread. */
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        surfaceCreated = true;
        eglConfig = config;
        for (GlRenderer renderer : snapshot()) {
            renderer.onSurfaceCreated(gl, config);
        }
    }

    /** GL thread. */
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        for (GlRenderer renderer : snapshot()) {
            renderer.onSurfaceChanged(gl, width, height);
        }
    }

    /**
     * GL thread: hands the latched camera texture (id, width, height, camera timestamp) through the
     * registered renderers in order; each gets the message the one before returned.
     */
    public void processFrame(int textureId, int width, int height, long cameraTimestamp, long timestamp) {
        List<GlRenderer> list = snapshot();
        if (list.isEmpty() || textureId == 0) {
            return;
        }
        PooledMessage frame = PooledMessage.obtain(0, 0, null);
        frame.tag = textureId;
        frame.flags = width;
        frame.count = height;
        frame.timestamp = cameraTimestamp;
        for (GlRenderer renderer : list) {
            @NonNull PooledMessage out = renderer.processFrame(frame, timestamp);
            if (out != frame) {
                frame.recycle();
                frame = out;
            }
        }
        frame.recycle();
    }
}
