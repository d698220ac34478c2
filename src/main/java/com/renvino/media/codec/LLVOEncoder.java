/*
 * Wraps a native encoder instance behind a Java lifecycle: the constructor creates the native
 * instance, init passes the source description, target config and output path, start begins
 * encoding, the encode methods feed audio buffers, video buffers or GL textures, and stop or
 * release end it. The flags mInited and mStarted gate every encode call, so frames sent before
 * init and start or after stop are dropped without notice. Native events arrive through
 * nativeCallback and are posted to a main-looper Handler, so listener methods run on the main
 * thread.
 */
package com.renvino.media.codec;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvino.media.SoLoader;
import com.renvino.media.codec.configure.LLVOMediaConfig;
import com.renvino.media.codec.configure.LLVOMediaDesc;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * JNI-Java层编码器交互接口
 */
public class LLVOEncoder {
    // 进度回调
    private static final int CALLBACK_PROGRESS = 1;
    // 完成回调
    private static final int CALLBACK_COMPLETED = 2;
    // 错误回调
    private static final int CALLBACK_ERROR = 3;
    // 进度池
    private static final int PROGRESS_QUEUE_MAXSIZE = 50;
    // 音量最小值
    private static final int VOLUME_STRENGTH_MIN = 5;
    // 处理音量最小值
    private static final int PROCESS_VOLUME_MIN = 10;
    // 处理音量范围
    private static final int PROCESS_VOLUME_RANGE = 25;

    private LLVOMediaDesc mSrcDesc;
    private LLVOMediaConfig mDstConfig;
    protected String mOutputPath;

    private MediaRecorderListener mListener; // 对外提供回调
    private long mNativeHandler; // C++层对象指针

    private boolean mInited; // 是否完成初始化
    private boolean mStarted; // 是否已经开始录制
    private boolean mCompleted; // 是否已经完成转码

    private int mProgressInterval;
    private long mLastDuration; // 最近视频总时长

    private EGLDisplay mSaveDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLSurface mSaveDrawSurface = EGL14.EGL_NO_SURFACE;
    private EGLSurface mSaveReadSurface = EGL14.EGL_NO_SURFACE;
    private EGLContext mSaveContext = EGL14.EGL_NO_CONTEXT;

    /**
     * When the native library cannot be loaded the handle stays 0, isValid is false and each
     * method guarded by isValid becomes a no-op.
     */
    public LLVOEncoder() {
        SoLoader.tryLoadResources();
        if (SoLoader.isValid()) {
            mNativeHandler = _nativeCreateInstance();
        }
    }

    private boolean isValid() {
        return SoLoader.isValid() && mNativeHandler > 0;
    }

    public void encodeAudioBuffer(byte[] buffer, int byteCount, long timeStamp) {
        // mDstConfig is dereferenced before the init check, so init must have been called first;
        // audio is skipped entirely for video-only configs.
        if (mDstConfig.isVideoOnly) {
            return;
        }
        if (mInited && mStarted && isValid()) {
            _nativeEncodeAudioBuffer(mNativeHandler, buffer, byteCount, timeStamp);
        }
    }

    public void encodeVideoBuffer(byte[] buffer, int byteCount, long timeStamp) {
        if (mDstConfig.isAudioOnly) {
            return;
        }
        if (mInited && mStarted && isValid()) {
            _nativeEncodeVideoBuffer(mNativeHandler, buffer, byteCount, timeStamp);
        }
    }

    public void encodeVideoTexture(int texture, long timeStamp) {
        if (mDstConfig.isAudioOnly) {
            return;
        }
        if (mInited && mStarted && isValid()) {
            // Each binding is captured only while still unset, so later calls restore the display,
            // surfaces and context that were current on the first encoded texture, not the ones
            // current at that later call.
            if (mSaveDisplay == EGL14.EGL_NO_DISPLAY) {
                mSaveDisplay = EGL14.eglGetCurrentDisplay();
            }
            if (mSaveDrawSurface == EGL14.EGL_NO_SURFACE) {
                mSaveDrawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
            }
            if (mSaveReadSurface == EGL14.EGL_NO_SURFACE) {
                mSaveReadSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
            }
            if (mSaveContext == EGL14.EGL_NO_CONTEXT) {
                mSaveContext = EGL14.eglGetCurrentContext();
            }
            _nativeEncodeVideoTexture(mNativeHandler, texture, timeStamp);
            // Re-binds the captured EGL state after the native encode, so the calling thread gets
            // back the bindings it had before even if the native side changed them.
            if (mSaveDisplay != EGL14.EGL_NO_DISPLAY) {
                EGL14.eglMakeCurrent(mSaveDisplay, mSaveDrawSurface, mSaveReadSurface, mSaveContext);
            }
        }
    }

    public long getDuration() {
        // When not started, the last value read while started is returned, so after stop the
        // duration stays available without a native call; before any start it is 0.
        if (!mStarted) {
            return mLastDuration;
        }
        mLastDuration = _nativeGetDuration(mNativeHandler);
        return mLastDuration;
    }

    public boolean init(LLVOMediaDesc desc, LLVOMediaConfig config, String outPath) {
        mSrcDesc = desc;
        mDstConfig = config;
        mOutputPath = outPath;
        // The fields are stored even when the native instance is invalid, but then init returns
        // false and mInited keeps its previous value.
        if (isValid()) {
            // Clearing mCompleted lets the completion callback fire again for a new run.
            mCompleted = false;
            mProgressInterval = config.progressInterval;
            mInited = _nativeInit(mNativeHandler, desc, config, outPath);
            return mInited;
        }
        return false;
    }

    protected void nativeCallback(int type, int arg1, int arg2, long obj) {
        Message message = Message.obtain();
        message.what = type;
        message.arg1 = arg1;
        message.arg2 = arg2;
        // The long is boxed into message.obj; handleMessage unboxes it and divides by 1000, so
        // 5000000 becomes 5000.
        message.obj = obj;
        // Posting to the main looper moves the callback off whatever thread called this method.
        mMainHandler.sendMessage(message);
    }

    public void release() {
        if (mInited && isValid()) {
            mStarted = false;
            _nativeRelease(mNativeHandler);
        }
    }

    public void setAudioHandle(long handle) {
        // Like most methods, this and setRate check isValid() before the native call.
        if (isValid()) {
            _nativeSetNativeAudioHandle(mNativeHandler, handle);
        }
    }

    public boolean setEGLContext(EGLContext context) {
        if (mInited && isValid()) {
            return _nativeSetEGLContext(mNativeHandler, context);
        }
        return false;
    }

    public void setListener(MediaRecorderListener listener) {
        this.mListener = listener;
    }

    public void setRate(float rate) {
        if (isValid()) {
            _nativeSetRate(mNativeHandler, rate);
        }
    }

    public boolean start() {
        if (mInited && isValid()) {
            mCompleted = false;
            mStarted = _nativeStart(mNativeHandler);
            return mStarted;
        }
        return false;
    }

    public boolean stop() {
        if (mInited && isValid()) {
            // mStarted is cleared before the native stop, so encode calls made meanwhile are
            // dropped and getDuration returns the cached value from then on.
            mStarted = false;
            return _nativeStop(mNativeHandler);
        }
        return false;
    }

    // 创建C++层实例, 返回其指针
    private native long _nativeCreateInstance();

    private native void _nativeEncodeAudioBuffer(long instance, byte[] buffer, int size, long pts);

    private native void _nativeEncodeVideoBuffer(long instance, byte[] buffer, int size, long pts);

    private native void _nativeEncodeVideoTexture(long instance, int texture, long pts);

    private native long _nativeGetDuration(long instance);

    private native boolean _nativeInit(long instance, LLVOMediaDesc desc, LLVOMediaConfig config, String outPath);

    private native void _nativeRelease(long instance);

    private native void _nativeSetNativeAudioHandle(long instance, long handle);

    private native boolean _nativeSetEGLContext(long instance, EGLContext context);

    private native void _nativeSetRate(long instance, float rate);

    private native boolean _nativeStart(long instance);

    private native boolean _nativeStop(long instance);

    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == CALLBACK_PROGRESS) {
                if (mListener != null) {
                    mListener.onProcessState(message.arg1, message.arg2);
                }
            } else if (message.what == CALLBACK_COMPLETED) {
                // mCompleted limits the completion report to once per init or start, even if
                // several completion messages arrive; the success flag is true only when arg1 is
                // 1.
                if (mListener != null && !mCompleted) {
                    mCompleted = true;
                    mListener.onCompleted(message.arg1 == 1, mOutputPath, (long) message.obj / 1000);
                }
            } else if (message.what == CALLBACK_ERROR) {
                if (mListener != null) {
                    mListener.onError(message.arg1);
                }
            }
        }
    };
    private ConcurrentLinkedQueue<Integer> mProgressQueue = new ConcurrentLinkedQueue<>();
    private int mCurrentProgress;
    private double mPeakVolume = 0;
    private double mAverageVolume = 0;
    private int mVolumeCount = 1;
    private long mCalculateTime = 0;
}
