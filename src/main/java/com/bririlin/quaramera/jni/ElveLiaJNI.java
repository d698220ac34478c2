/*
 * Owns one native stream context created from an EGL context, and routes detectors, texture
 * rendering and natively posted tasks through it. init must succeed first: while mNative is 0,
 * most methods return 0, false or null. Detectors are initialised against this stream's handle,
 * switched in by their own handle, and destroyed through the stream. destroy releases the native
 * context and drops the executor, after which queued tasks see mNative 0 and do nothing.
 */
package com.bririlin.quaramera.jni;

import com.bririlin.elvelia.jni.TextureInfo;
import android.opengl.EGLContext;
import android.os.Build;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;

import java.util.concurrent.Executor;

class ElveLiaJNI {

    /**
     * Runs tasks that native code posts through postNativeTask; it is set by init and cleared by
     * destroy.
     */
    private Executor mExecutor;
    private long mNative;

    public int destroyDetector(@Nullable ElveLiaDetector detector) {
        if (detector == null || mNative == 0) {
            return 0;
        }
        // A nonzero result counts as success, and only then is the detector's handle reset to 0;
        // on failure the detector keeps its handle.
        int result = nativeDestroyDetector(mNative, detector.getNative());
        if (result != 0) {
            detector.onDestroy(this);
        }
        return result;
    }

    public boolean destroy() {
        if (mNative == 0) {
            return false;
        }
        nativeDestroy(mNative);
        mNative = 0;
        mExecutor = null;
        return true;
    }

    public long getNative() {
        return mNative;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public int init(@NonNull EGLContext context, Executor executor) {
        if (context == null) {
            return 0;
        }

        try {
            QuarameraNative.loadLibrary();
        } catch (Exception e) {
            throw e;

        }
        // The raw handle comes from EGLContext.getNativeHandle, which needs API 21. A native
        // result of 0 means failure and leaves this object uninitialised.
        long nativeHandle = nativeInitContext(context.getNativeHandle());
        if (nativeHandle == 0) {
            return 0;
        }
        mNative = nativeHandle;
        mExecutor = executor;
        return 1;
    }

    public boolean initDetector(@NonNull ElveLiaDetector detector) {
        return detector.doInit(this);
    }

    public int switchDetector(@Nullable ElveLiaDetector detector) {
        if (detector == null) {
            // A null detector is sent to native code as handle 0.
            return nativeSwitchDetector(mNative, 0);
        }
        if (mNative == 0) {
            return 0;
        }
        // doInit returns true at once for a detector that already has a handle, so switching back
        // to it reuses that handle. Its return value is ignored and the handle is checked instead.
        detector.doInit(this);
        if (detector.getNative() == 0) {
            return 0;
        }
        return nativeSwitchDetector(mNative, detector.getNative());
    }

    public TextureInfo render(TextureInfo info) {
        // Negative texture ids are rejected here, before the stream handle is checked.
        if (info == null || info.textureId < 0) {
            return null;
        }
        if (mNative == 0) {
            return null;
        }
        return nativeRenderTexture(mNative, info);
    }

    /**
     * 挂起 pre-streaming
     *
     * @return 若当前尚未进行初始化或挂起失败则返回 false
     */
    public boolean suspendPreStreaming() {
        if (mNative == 0) {
            return false;
        }
        return nativeSuspendPreStreaming(mNative) != 0;
    }

    @Keep
    public boolean postNativeTask(long pTask) {
        if (mNative == 0) {
            return false;
        }
        mExecutor.execute(() -> {
            if (mNative == 0) {
                return;
            }
            nativeDoTask(mNative, pTask);
        });
        return true;
    }

    @Keep
    public native void nativeDoTask(long nativeHandle, long pTask);

    @WorkerThread
    private native TextureInfo nativeRenderTexture(long nativeHandle, TextureInfo info);

    @WorkerThread
    public native long nativeInitContext(long eglContext);

    @WorkerThread
    public native int nativeDestroy(long nativeHandle);

    public native boolean nativeIsPreStreamingPaused(long nativeHandle);

    public native boolean nativeIsAnalysisPaused(long nativeHandle);

    public native boolean nativeIsRenderPause(long nativeHandle);

    public native int nativeResumeAnalysis(long nativeHandle);

    public native int nativeResumePreStreaming(long nativeHandle);

    public native int nativeResumeRender(long nativeHandle);

    public native int nativeSuspendAnalysis(long nativeHandle);

    public native int nativeSuspendPreStreaming(long nativeHandle);

    public native int nativeSuspendRender(long nativeHandle);

    public native int nativeSwitchDetector(long nativeHandle, long detectHandle);

    public native int nativeDestroyDetector(long nativeHandle, long detectHandle);
}
