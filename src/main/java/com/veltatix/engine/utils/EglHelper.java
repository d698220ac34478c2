/*
 * Sets up an offscreen OpenGL ES 2.0 context bound to the calling thread, and tears it down again.
 * init takes the EGL10 steps in order: display, initialize, config, context, a 1x1 pbuffer
 * surface, then makeCurrent. It stops with false at the first failure, and release undoes the
 * surface and the context.
 */
package com.veltatix.engine.utils;

import android.opengl.EGL14;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * EGL 环境管理帮助类
 */
public class EglHelper {
    private EGL10 egl;

    /**
     * Each handle starts at its EGL "none" value, which release compares against to tell what was
     * created.
     */
    private EGLDisplay eglDisplay = EGL10.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL10.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL10.EGL_NO_SURFACE;

    public EglHelper() {
        egl = (EGL10) EGLContext.getEGL();
    }

    /**
     * Unbinds first so the surface and context are no longer current when they are destroyed. Each
     * handle is reset afterwards, so a second call, or a call after a partial init, only touches
     * what exists.
     */
    public void release() {
        if (eglSurface != EGL10.EGL_NO_SURFACE) {
            egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl.eglDestroySurface(eglDisplay, eglSurface);
            eglSurface = EGL10.EGL_NO_SURFACE;
        }

        if (eglContext != EGL10.EGL_NO_CONTEXT) {
            egl.eglDestroyContext(eglDisplay, eglContext);
            eglContext = EGL10.EGL_NO_CONTEXT;
        }
    }

    public boolean init() {
        // 获取EGL display
        eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (eglDisplay == EGL10.EGL_NO_DISPLAY) {
            Log.e("TestGLES", "eglGetDisplay() failed");
            return false;
        }
        // 初始化EGL
        int[] version = new int[2];
        if (!egl.eglInitialize(eglDisplay, version)) {
            Log.e("TestGLES", "eglInitialize() failed");
            return false;
        }
        // 选择EGL配置
        int[] configAttributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE,
        };
        // Only one config is requested: the first match with 8 bits per RGBA channel that can
        // render ES2.
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!egl.eglChooseConfig(eglDisplay, configAttributes, configs, 1, numConfigs)) {
            return false;
        }
        // 创建EGL context
        int[] contextAttributes = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE,
        };

        eglContext = egl.eglCreateContext(eglDisplay, configs[0], EGL10.EGL_NO_CONTEXT, contextAttributes);
        if (eglContext == EGL10.EGL_NO_CONTEXT) {
            Log.e("TestGLES", "eglCreateContext() failed!");
            return false;
        }
        // 创建EGL surface
        int[] attrs = new int[]{EGL10.EGL_WIDTH, 1, EGL10.EGL_HEIGHT, 1, EGL14.EGL_NONE};
        // A 1x1 pbuffer gives makeCurrent a surface, so the context can be made current without
        // any window.
        eglSurface = egl.eglCreatePbufferSurface(eglDisplay, configs[0], attrs);
        if (eglSurface == EGL10.EGL_NO_SURFACE) {
            Log.e("TestGLES", "eglCreatePbufferSurface() failed!");
            return false;
        }
        // The context becomes current only on the thread that called init, so GL calls must come
        // from that thread.
        if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            Log.e("TestGLES", "eglMakeCurrent() failed!");
            return false;
        }

        return true;
    }

}
