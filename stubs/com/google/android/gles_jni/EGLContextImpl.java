// Stand-in for the platform's EGL context handle (android's com.google.android.gles_jni.EGLContextImpl), whose
// constructor binds the native GL library (GLImpl), which a host without a GPU does not have: the handle is kept,
// and getGL gives no GL binding. EGLImpl (the stand-in beside it) never makes a context; only EGL10's
// EGL_NO_CONTEXT is one of these.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return mEGLContext == ((EGLContextImpl) o).mEGLContext;
    }

    @Override
    public int hashCode() {
        return 31 * 17 + (int) (mEGLContext ^ (mEGLContext >>> 32));
    }
}
