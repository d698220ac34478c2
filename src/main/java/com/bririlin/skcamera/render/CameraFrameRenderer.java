package com.bririlin.skcamera.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import surface.PreviewResolution;

/**
 * Takes the camera frames of one preview surface: tells the frame listeners and the view's sign
 * handler when a frame arrives, and latches the newest frame into an external texture on the GL
 * thread when the view draws.
 */
public class CameraFrameRenderer {
    private final PreviewResolution resolution;
    private final Handler signHandler;
    private final List<FrameListeners.FrameAvailableListener> listeners = new CopyOnWriteArrayList<>();
    private int textureId;
    private boolean released;
    private volatile com.bririlin.skcamera.core.preview.SurfaceRequest2.Result2 surfaceResult;

    public CameraFrameRenderer(PreviewResolution resolution, Handler signHandler) {
        this.resolution = resolution;
        this.signHandler = signHandler;
        resolution.getSurfaceTexture().setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                for (FrameListeners.FrameAvailableListener listener : listeners) {
                    listener.onFrameAvailable();
                }
                if (CameraFrameRenderer.this.signHandler != null) {
                    CameraFrameRenderer.this.signHandler.sendEmptyMessage(0);
                }
            }
        }, signHandler);
    }

    public void addFrameAvailableListener(FrameListeners.FrameAvailableListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeFrameAvailableListener(FrameListeners.FrameAvailableListener listener) {
        listeners.remove(listener);
    }

    /** The external texture the frames are latched into; 0 until the first draw. */
    public int getTextureId() {
        return textureId;
    }

    public PreviewResolution getResolution() {
        return resolution;
    }

    /** Keeps the surface's transform (crop rect, rotation) the camera reported for this preview. */
    public void onSurfaceResult(com.bririlin.skcamera.core.preview.SurfaceRequest2.Result2 result) {
        surfaceResult = result;
    }

    public com.bririlin.skcamera.core.preview.SurfaceRequest2.Result2 getSurfaceResult() {
        return surfaceResult;
    }

    /** GL thread: attaches the surface texture on first use and latches the newest frame. */
    public synchronized void drawFrame() {
        if (released) {
            return;
        }
        SurfaceTexture surfaceTexture = resolution.getSurfaceTexture();
        if (textureId == 0) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            textureId = textures[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            surfaceTexture.attachToGLContext(textureId);
        }
        surfaceTexture.updateTexImage();
    }

    public synchronized void release() {
        if (released) {
            return;
        }
        released = true;
        listeners.clear();
        resolution.getSurfaceTexture().setOnFrameAvailableListener(null);
        resolution.release();
    }
}
