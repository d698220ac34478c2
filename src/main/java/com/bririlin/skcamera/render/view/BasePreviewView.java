package com.bririlin.skcamera.render.view;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bririlin.skcamera.render.CameraFrameRenderer;
import com.bririlin.skcamera.render.detector.RenderExpansionManager;

import java.util.concurrent.Executor;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import camera.MeteringPointFactory;
import camera.SurfaceProvider2;

/**
 * A frame layout holding the GL surface the camera preview is drawn on. A frame renderer is set
 * per surface request; with {@link RenderStrategy#DIRTY_UPDATE} the surface draws only when the
 * renderer signals a new frame. Subclasses provide the surface provider and the metering point
 * factory, and get preview and window hooks.
 */
public abstract class BasePreviewView extends FrameLayout {
    private final boolean frontCamera;
    private final RenderStrategy renderStrategy;
    private final GLSurfaceView glSurfaceView;
    private final PreviewRender render = new PreviewRender();
    private final Handler signHandler;
    private final Executor glExecutor;
    private final RenderExpansionManager expansionManager;
    private int scaleType = 1;

    public BasePreviewView(@NonNull Context context, boolean frontCamera, RenderStrategy renderStrategy) {
        super(context);
        this.frontCamera = frontCamera;
        this.renderStrategy = renderStrategy;
        glSurfaceView = new GLSurfaceView(context);
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setRenderer(render);
        glSurfaceView.setRenderMode(renderStrategy == RenderStrategy.DIRTY_UPDATE
                ? GLSurfaceView.RENDERMODE_WHEN_DIRTY : GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        addView(glSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        signHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                glSurfaceView.requestRender();
            }
        };
        glExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
                glSurfaceView.queueEvent(command);
            }
        };
        expansionManager = new RenderExpansionManager(glExecutor);
        render.expansionManager = expansionManager;
    }

    @NonNull
    public abstract MeteringPointFactory getMeteringPointFactory();

    public abstract SurfaceProvider2 getSurfaceProvider();

    public GLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }

    /** The GL renderer of the surface; the current frame renderer is set on it. */
    public PreviewRender getRender() {
        return render;
    }

    /** Main-thread handler a frame renderer signals new frames to; each signal redraws the surface. */
    public Handler getSignHandler() {
        return signHandler;
    }

    /** The GL renderers run on each drawn camera frame (the detectors register theirs here). */
    public RenderExpansionManager getExpansionManager() {
        return expansionManager;
    }

    /** Runs work on the GL thread. */
    public Executor getGLExecutor() {
        return glExecutor;
    }

    public int getScaleType() {
        return scaleType;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public RenderStrategy getRenderStrategy() {
        return renderStrategy;
    }

    public void resumePreview() {
        glSurfaceView.onResume();
    }

    public void pausePreview() {
        glSurfaceView.onPause();
    }

    public void onPreviewStart() {
    }

    public void onPreviewStop() {
    }

    public void onPreviewResume() {
    }

    public void onPreviewPause() {
    }

    public void onWindowCreate() {
    }

    public void onWindowResume() {
    }

    public void onWindowPause() {
    }

    public void onWindowDestroy() {
    }

    /** Draws the surface: latches the newest camera frame of the current frame renderer. */
    public static class PreviewRender implements GLSurfaceView.Renderer {
        private volatile CameraFrameRenderer frameRenderer;
        private RenderExpansionManager expansionManager;
        /** The preview effect (sharpening) and its strength and threshold; off until enableEffect. */
        private volatile boolean effectEnabled;
        private volatile float effectStrength;
        private volatile float effectThreshold;

        public void enableEffect(float strength, float threshold) {
            this.effectStrength = strength;
            this.effectThreshold = threshold;
            this.effectEnabled = true;
        }

        public void disableEffect() {
            this.effectEnabled = false;
        }

        public void setFrameRenderer(CameraFrameRenderer frameRenderer) {
            this.frameRenderer = frameRenderer;
        }

        public CameraFrameRenderer getFrameRenderer() {
            return frameRenderer;
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            if (expansionManager != null) {
                expansionManager.onSurfaceCreated(gl, config);
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
            if (expansionManager != null) {
                expansionManager.onSurfaceChanged(gl, width, height);
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            CameraFrameRenderer renderer = frameRenderer;
            if (renderer != null) {
                renderer.drawFrame();
                if (expansionManager != null) {
                    expansionManager.processFrame(renderer.getTextureId(), renderer.getResolution().getWidth(),
                            renderer.getResolution().getHeight(), renderer.getResolution().getSurfaceTexture().getTimestamp(),
                            System.nanoTime());
                }
            }
        }
    }
}
