/*
 * Sets up an offscreen OpenGL ES 2 context as soon as the object is constructed. It initializes
 * the default EGL display, picks an RGBA8888 config with no depth or stencil, creates a context
 * and a pbuffer surface of the given size, and makes both current on the calling thread. All
 * handles are public, so callers read the display, surface and context directly and must unbind
 * and destroy them themselves. ownerThreadName records the thread the context is bound to, because
 * EGL current contexts are per thread. renderer stays null until a caller assigns it.
 */
package app.gpu;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

// Offscreen EGL pbuffer surface whose GL context is current on the creating thread
public class EglPbufferContext {
    public EGL10 egl;
    public EGLDisplay display;
    public EGLConfig[] configs;
    public EGLConfig config;
    public EGLContext eglContext;
    public EGLSurface surface;
    public GLSurfaceView.Renderer renderer;
    public GL10 gl;
    public String ownerThreadName;
    public int width;
    public int height;

    public EglPbufferContext(int width, int height){
        this.width = width;
        this.height = height;

        // EGL10 has no constant for the ES 2 renderable bit, so its value is written out here for
        // EGL_RENDERABLE_TYPE.
        final int EGL_OPENGL_ES2_BIT = 4;
        final int[] version = new int[2];
        final int[] attribList = new int[] {
                EGL10.EGL_WIDTH, width,
                EGL10.EGL_HEIGHT, height,
                EGL10.EGL_NONE
        };

        egl = (EGL10) EGLContext.getEGL();
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        egl.eglInitialize(display, version);

        int[] attrList = new int[]{
                EGL10.EGL_DEPTH_SIZE, 0,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE};
        int[] numConfig = new int[1];
        // With a null array this first call only counts the matching configs; the second call
        // fills an array of exactly that size.
        egl.eglChooseConfig(display, attrList, null, 0, numConfig);
        int configSize = numConfig[0];
        configs = new EGLConfig[configSize];
        egl.eglChooseConfig(display, attrList, configs, configSize, numConfig);
        // If no config matches, configSize is 0 and configs[0] throws
        // ArrayIndexOutOfBoundsException.
        config = configs[0];

        int[] contextAttrs = new int[] {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL10.EGL_NONE
        };

        // Client version 2 must agree with the ES2 renderable bit requested in the config.
        eglContext = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, contextAttrs);
        surface = egl.eglCreatePbufferSurface(display, config,attribList);
        // Binds the context to the calling thread only, which is why that thread's name is
        // captured next.
        egl.eglMakeCurrent(display, surface, surface, eglContext);
        gl = (GL10)eglContext.getGL();
        ownerThreadName = Thread.currentThread().getName();
    }
}
