/*
 * Creates an offscreen EGL pbuffer surface of a given size, with an OpenGL ES 2 context made
 * current on it. All setup runs in the constructor: it gets and initializes the default display,
 * chooses an RGBA 8-bit config without depth or stencil, creates the context and surface, and
 * binds them. Because EGL contexts are current per thread, GL work through gl belongs on the
 * thread whose name is saved in threadName.
 */
package com.uc.lamy.gpuimage;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class OffscreenEglContext {

    int width;
    int height;

    Bitmap bitmap;

    EGL10 egl;
    EGLDisplay display;
    EGLSurface surface;
    EGLConfig []configs;
    EGLConfig config;
    EGLContext context;

    GL10 gl;

    String threadName;

    GLSurfaceView.Renderer renderer;

    public OffscreenEglContext(int width, int height){
        this.width = width;
        this.height = height;
        int[] version = new int[2];

        // These pbuffer attributes set the surface to the requested width and height.
        int[] attributes = new int[]{
                EGL10.EGL_WIDTH, width, EGL10.EGL_HEIGHT, height, EGL10.EGL_NONE};

        egl = (EGL10) EGLContext.getEGL();
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(display,version);

        int configAttributes[] = {
                EGL10.EGL_DEPTH_SIZE, 0,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
        };

        int[] count = new int[1];
        // The first call passes a null array, so it only reports how many configs match; the
        // second call fills an array of exactly that size.
        egl.eglChooseConfig(display, configAttributes, null, 0, count);
        configs = new EGLConfig[count[0]];
        egl.eglChooseConfig(display, configAttributes, configs, count[0], count);
        // If no config matches, count is 0 and this index throws ArrayIndexOutOfBoundsException.
        config = configs[0];

        // Asks for an ES 2 client version, matching the ES2 renderable bit required of the config.
        int attr[] = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE
        };

        context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attr);
        surface = egl.eglCreatePbufferSurface(display, config, attributes);
        egl.eglMakeCurrent(display,surface,surface,context);
        gl = (GL10) context.getGL();
        threadName = Thread.currentThread().getName();

    }


}
