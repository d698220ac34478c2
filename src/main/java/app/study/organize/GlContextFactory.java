package app.study.organize;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * EGL context factory of the editor's GL views: creates an OpenGL ES 3.0 context and tells its state
 * listener when the context is about to be destroyed, so GL resources tied to it can be released on
 * the GL thread while it is still current.
 */
public class GlContextFactory implements GLSurfaceView.EGLContextFactory {

    /** EGL_CONTEXT_CLIENT_VERSION, which EGL10 does not define. */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    private static final int CLIENT_VERSION = 3;

    private GlFactoryStateListener stateListener;

    /** The config the last context was created with; passed on with the destroy event. */
    private EGLConfig config;

    public void setStateListener(GlFactoryStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
        this.config = eglConfig;
        int[] attribList = {EGL_CONTEXT_CLIENT_VERSION, CLIENT_VERSION, EGL10.EGL_NONE};
        return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attribList);
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        GlFactoryStateListener listener = stateListener;
        if (listener != null) {
            listener.onContextDestroyed(egl, display, config, context);
        }
        egl.eglDestroyContext(display, context);
    }

    /** Told of the GL context's end, on the GL thread, before the context is destroyed. */
    public interface GlFactoryStateListener {
        void onContextDestroyed(EGL10 egl, EGLDisplay display, EGLConfig config, EGLContext context);
    }
}
