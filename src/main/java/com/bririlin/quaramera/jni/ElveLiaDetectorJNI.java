/*
 * Base for detectors that reach native code through a handle kept in mNative, where 0 means no
 * native detector exists. Subclasses set the handle in their doInit. While the handle is 0, start,
 * pause, resume and close each return 0 without any native call.
 */
package com.bririlin.quaramera.jni;

/**
 * 抽象 Detector， 由 JNI 层进行接口调整以实现语义
 */
abstract public class ElveLiaDetectorJNI implements ElveLiaDetector {

    protected long mNative = 0;

    @Override
    public long getNative() {
        return mNative;
    }

    @Override
    public boolean hasInit() {
        return getNative() != 0;
    }

    @Override
    public void onDestroy(ElveLiaJNI streamJNI) {
        // Only the Java handle is cleared here. ElveLiaJNI.destroyDetector calls this after the
        // native side reports a nonzero result.
        mNative = 0;
    }

    public int start() {
        if (mNative == 0) {
            return 0;
        }
        return nativeStart(mNative);
    }

    public int pause() {
        if (mNative == 0) {
            return 0;
        }
        return nativePause(mNative);
    }

    public int resume() {
        if (mNative == 0) {
            return 0;
        }
        return nativeResume(mNative);
    }

    public int close() {
        if (mNative == 0) {
            return 0;
        }
        return nativeClose(mNative);
    }

    private native int nativeStart(long nativeHandle);

    private native int nativePause(long nativeHandle);

    private native int nativeResume(long nativeHandle);

    private native int nativeClose(long nativeHandle);
}
