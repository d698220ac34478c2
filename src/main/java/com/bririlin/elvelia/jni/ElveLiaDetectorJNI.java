package com.bririlin.elvelia.jni;

import androidx.annotation.Keep;

/**
 * Base of the detectors the native stream runs. It holds the detector's name and native handle:
 * {@link #bindStream} attaches it to a stream, {@link #prepare} creates the native detector
 * through {@link #doInit}, and start/pause/resume/close drive it. Every native call is skipped
 * while the handle is zero.
 */
@Keep
public abstract class ElveLiaDetectorJNI {

    /** Lifecycle state as the native side reports it. */
    public enum State {
        ERROR(-1), IDEAL(0), RUNNING(1), PAUSED(2), CLOSED(3);

        private final int nativeValue;

        State(int nativeValue) {
            this.nativeValue = nativeValue;
        }

        public int getNativeValue() {
            return nativeValue;
        }
    }

    /** Zero means no native detector. */
    protected long mNative = 0;

    private final String mDetectorName;
    private ElveLiaJNI mStream;

    protected ElveLiaDetectorJNI(String detectorName) {
        mDetectorName = detectorName;
    }

    public String getDetectorName() {
        return mDetectorName;
    }

    public long getNative() {
        return mNative;
    }

    public boolean hasInit() {
        return mNative != 0;
    }

    /** Creates the native detector; true when a handle was obtained. */
    protected abstract boolean doInit();

    public abstract void onAdd(ElveLiaJNI handler);

    public abstract void onRemove(ElveLiaJNI handler);

    /** Called by {@link #destroy} before the handle is dropped. */
    protected void onDestroy() {
    }

    /**
     * Attaches this detector to a stream; returns 1 when the stream has a native handle, else 0
     * and nothing is attached.
     */
    public synchronized int bindStream(ElveLiaJNI stream) {
        if (stream == null || stream.getNative() == 0) {
            return 0;
        }
        if (mStream != stream) {
            if (mStream != null) {
                onRemove(mStream);
            }
            mStream = stream;
            onAdd(stream);
        }
        return 1;
    }

    /** Creates the native detector unless it exists; true when it exists afterwards. */
    public synchronized boolean prepare() {
        return hasInit() || doInit();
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

    /**
     * Closes the native detector, detaches it from its stream and drops the handle; false when
     * there was no native detector.
     */
    public synchronized boolean destroy() {
        boolean hadNative = mNative != 0;
        close();
        onDestroy();
        if (mStream != null) {
            onRemove(mStream);
            mStream = null;
        }
        mNative = 0;
        return hadNative;
    }

    private native int nativeStart(long nativeHandle);

    private native int nativePause(long nativeHandle);

    private native int nativeResume(long nativeHandle);

    private native int nativeClose(long nativeHandle);
}
