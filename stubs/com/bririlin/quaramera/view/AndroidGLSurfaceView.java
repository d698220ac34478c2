// Stand-in for the camera-effects engine's GL surface view (the engine's own view library is not part of this program).
package com.bririlin.quaramera.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A GLSurfaceView (OpenGL ES 2, drawn on request) whose renderer is also told when the surface goes
 * away, on the GL thread, so it can free its GL objects.
 */
public class AndroidGLSurfaceView extends GLSurfaceView {

    /** Drawing callbacks, all on the GL thread. */
    public interface Renderer {
        void onDrawFrame(GL10 gl);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onSurfaceDestroyed();
    }

    private Renderer renderer;

    public AndroidGLSurfaceView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
    }

    public AndroidGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
    }

    public void setRenderer(final Renderer renderer) {
        this.renderer = renderer;
        super.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                renderer.onSurfaceChanged(gl, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                renderer.onDrawFrame(gl);
            }
        });
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        final Renderer current = renderer;
        if (current != null) {
            queueEvent(current::onSurfaceDestroyed);
        }
        super.surfaceDestroyed(holder);
    }
}
