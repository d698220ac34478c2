/*
 * Holds a native layer renderer created at a given size and loads the native library when the
 * class is first initialised. init must run first and throws if native creation returns 0. After
 * destroy the handle is 0 and every call returns early. render stamps each frame with the current
 * monotonic time in microseconds, and native code can post tasks that run later on the executor
 * given to the constructor.
 */
package com.bririlin.quaramera.jni;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.bririlin.quaramera.biz.idphoto.IDPhotoDrawable;

import java.util.concurrent.Executor;

@Keep
public class QuarameraLayerRender {

    static {
        QuarameraNative.loadLibrary();
    }

    @NonNull
    private final Executor mExecutor;

    public QuarameraLayerRender(@NonNull Executor executor) {
        mExecutor = executor;
    }

    private long mNative;

    public void init(int width, int height) throws IllegalStateException {
        // On failure mNative is 0, so the exception is thrown and every other method stays a
        // no-op.
        mNative = nativeInitContext(width, height);
        if (mNative == 0) {
            throw new IllegalStateException("Init fail " + mNative);
        }
    }

    public int destroy() {
        // Returns -1 without a handle; mNative is cleared before the native destroy.
        if (mNative == 0) {
            return -1;
        }
        long handle = mNative;
        mNative = 0;
        return nativeDestroy(handle);
    }

    public long getNative() {
        return mNative;
    }

    public void doSizeChange(int width, int height) {
        if (mNative == 0) {
            return;
        }

        nativeSizeChange(mNative, width, height);
    }

    public long render() {
        if (mNative == 0) {
            return -1;
        }
        // Example: a nanoTime of 5,000,000,000 gives a stamp of 5,000,000. That stamp is returned
        // on success, 0 on failure, and -1 when there is no handle, so callers can tell the three
        // cases apart.
        long nowUpTimeUs = System.nanoTime() / 1000;
        boolean success = nativeRenderTexture(mNative, nowUpTimeUs);
        if (success) {
            return nowUpTimeUs;
        }
        return 0;
    }

    public boolean setScreenEmptyBackgroundColor(int colorInt) {
        if (mNative == 0) {
            return false;
        }

        // The int color is converted to a float array for native code. True is returned whenever a
        // handle exists, whatever native code did.
        float[] color = IDPhotoDrawable.convertColor(colorInt);
        nativeSetScreenEmptyBackgroundColor(mNative, color);

        return true;
    }

    @Keep
    public boolean postNativeTask(long pTask) {
        if (mNative == 0) {
            return false;
        }
        mExecutor.execute(() -> {
            // Checked again on the executor because destroy may clear the handle after the task
            // was posted.
            if (mNative == 0) {
                return;
            }
            nativeDoTask(mNative, pTask);
        });
        return true;
    }

    private native void nativeDoTask(long nativeHandle, long pTask);

    @WorkerThread
    private native boolean nativeRenderTexture(long nativeHandle, long renderTimeStamp);

    @WorkerThread
    public native long nativeInitContext(int width, int height);

    @WorkerThread
    public native int nativeSizeChange(long nativeHandle, int width, int height);

    public native void nativeSetScreenEmptyBackgroundColor(long nativeHandle, float[] color);

    public native int nativeDestroy(long nativeHandle);
}
