/*
 * Reports whether the GL driver lists GL_OES_EGL_image_external. The nested holder class computes
 * the answer in its static initializer the first time checkSupportSamplerExternalOES is called,
 * and later calls return the cached value. If the calling thread already has a current EGL
 * context, the extension string is read from it. Otherwise a temporary 1x1 pbuffer and an OpenGL
 * ES 2 context are created, queried and torn down.
 */
package org.chromium.base.helper;

import android.opengl.EGL14;
import android.opengl.GLES10;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class GpuHelper {
    private static final String TAG = "GpuHelper";

    /**
     * whether OpenGL support OES_EGL_image_external
     */
    public static boolean checkSupportSamplerExternalOES() {
        return LazyCheckSupportSamplerExternalOE.sSupport;
    }

    /**
     * Lazy to check whether OpenGL support OES_EGL_image_external
     */
    public static class LazyCheckSupportSamplerExternalOE {
        /**
         * This field is final and assigned once by the class initializer, which the JVM runs a
         * single time, so every caller sees the same result.
         */
        private static final boolean sSupport;
        static {
            sSupport = check();
        }

        private static boolean check() {
            try {
                EGL10 egl10 = (EGL10) EGLContext.getEGL();
                EGLContext context = egl10.eglGetCurrentContext();
                String extensionStr;
                // glGetString needs a current context, so when none is bound a throwaway one is
                // built here.
                if (context == egl10.EGL_NO_CONTEXT) {
                    // No current context
                    EGLDisplay display = egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

                    egl10.eglInitialize(display, null);
                    int configAttrs[] = {
                        EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                        EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                        EGL10.EGL_NONE
                    };
                    int numConfig[] = new int[1];
                    EGLConfig configs[] = new EGLConfig[1];
                    egl10.eglChooseConfig(display, configAttrs, configs, 1, numConfig);
                    // No config that offers both a pbuffer surface and ES 2 rendering means no
                    // context can be made, so the display is terminated and the check reports no
                    // support.
                    if (numConfig[0] != 1) {
                        Log.e(TAG, "eglChooseConfig failed");
                        egl10.eglTerminate(display);
                        return false;
                    }

                    int surfaceAttrs[] = {
                        EGL10.EGL_WIDTH, 1,
                        EGL10.EGL_HEIGHT, 1,
                        EGL10.EGL_NONE
                    };

                    EGLSurface surface =
                            egl10.eglCreatePbufferSurface(display, configs[0], surfaceAttrs);
                    if (EGL10.EGL_NO_SURFACE == surface) {
                        Log.e(TAG, "eglCreatePbufferSurface failed");
                        egl10.eglTerminate(display);
                        return false;
                    }

                    int contextAttrs[] = {
                        EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                        EGL10.EGL_NONE
                    };
                    context = egl10.eglCreateContext(display, configs[0], EGL10.EGL_NO_CONTEXT,
                                                     contextAttrs);
                    // Binding the new context on this thread is what lets the GLES10 queries below
                    // read from it.
                    egl10.eglMakeCurrent(display, surface, surface, context);
                    extensionStr = GLES10.glGetString(GLES10.GL_EXTENSIONS);
                    String vendor = GLES10.glGetString(GLES10.GL_VENDOR);
                    String renderer = GLES10.glGetString(GLES10.GL_RENDERER);
                    // Emulator is treated as supported
                    boolean emulator = vendor != null && vendor.toLowerCase().contains("google")
                        && renderer != null && renderer.toLowerCase().contains("emulator");
                    // The order matters: unbind first, then destroy the context and surface, then
                    // terminate the display, so the thread is left with no current context, as it
                    // was on entry.
                    egl10.eglMakeCurrent(display, egl10.EGL_NO_SURFACE, egl10.EGL_NO_SURFACE, egl10.EGL_NO_CONTEXT);
                    egl10.eglDestroyContext(display, context);
                    egl10.eglDestroySurface(display, surface);
                    egl10.eglTerminate(display);
                    // A Google emulator renderer reports support without the extension string
                    // being checked.
                    if (emulator) {
                        return true;
                    }
                } else {
                    // With a context already current, only the extension string decides, and the
                    // emulator shortcut does not apply.
                    extensionStr = GLES10.glGetString(GLES10.GL_EXTENSIONS);
                }

                return extensionStr != null && extensionStr.contains("GL_OES_EGL_image_external");
            } catch (Exception e) {
                // Any exception from the EGL or GL calls counts as no support.
                return false;
            }
        }

        private LazyCheckSupportSamplerExternalOE() {
        }
    }
}
