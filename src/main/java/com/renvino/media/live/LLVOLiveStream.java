/*
 * Wraps a native live-push instance that is reached through a long handle. init and start each
 * call into native code and then block the calling thread on a lock until nativeCallback reports
 * the matching state. After both succeed, audio buffers, video buffers or GL textures go to the
 * native encoder, filtered by the destination config's audio-only or video-only flag. Every native
 * state report is also posted to the main looper and handed to the listener as an
 * LLVOLiveStreamState. Calls must go init, then start, then encode; stop and release clear the
 * started flag.
 */
package com.renvino.media.live;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvino.media.SoLoader;
import com.renvino.media.codec.configure.LLVOLiveConfig;
import com.renvino.media.codec.configure.LLVOMediaConfig;
import com.renvino.media.codec.configure.LLVOMediaDesc;

import java.util.HashMap;

public class LLVOLiveStream {
    // 推流状态
    private static final int INIT_STATE = 0;
    /**
     * These codes, with INIT_STATE, are the arg1 values nativeCallback receives, and callbackMsg
     * maps each of them to an LLVOLiveStreamState.
     */
    private static final int START_STATE = 1;
    private static final int PUSHING_STATE = 2;
    private static final int STOP_STATE = 3;

    //主线程回调
    private static final int CALLBACK_MSG = 1;

    //资源的路径
    protected String mOutputPath;

    /**
     * init sets these even when the native instance is invalid. Each encode method reads
     * mDstConfig before any other check, so encode calls need init to have run first.
     */
    private LLVOMediaDesc mSrcDesc;
    private LLVOMediaConfig mDstConfig;

    private LLVOLiveStreamListener mListener;

    /**
     * Holds the caller's EGL state. Each field is captured only while it still holds its EGL_NO_
     * value, and the whole state is restored after every native texture encode.
     */
    private EGLDisplay mSaveDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLSurface mSaveDrawSurface, mSaveReadSurface;
    private EGLContext mSaveContext;

    private boolean mInited;
    private boolean mStarted;

    /**
     * Each lock is paired with a signaled flag. init or start waits until nativeCallback sets the
     * flag, and the flag, not the wakeup, ends the wait, so a report that arrives before the wait
     * begins is not lost.
     */
    private Object mInitWaitLock;
    private Object mStartWaitLock;
    private boolean mInitSignaled;
    private boolean mStartSignaled;

    //本地对象指针
    private long mNativeHandler;

    /**
     * Routes reports to callbackMsg on the main looper, so the listener runs on the main thread
     * whichever thread called nativeCallback.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CALLBACK_MSG:
                    callbackMsg(msg);
                    break;
            }
        }
    };

    public LLVOLiveStream() {
        mSaveDrawSurface = EGL14.EGL_NO_SURFACE;
        mSaveReadSurface = EGL14.EGL_NO_SURFACE;
        mSaveContext = EGL14.EGL_NO_CONTEXT;
        mInitWaitLock = new Object();
        mStartWaitLock = new Object();

        SoLoader.tryLoadResources();
        if (SoLoader.isValid()) {
            mNativeHandler = _nativeCreateInstance();
        }
    }

    /**
     * Any arg1 value not matched here, INIT_STATE included, keeps the STREAM_INIT_STATE default,
     * so STREAM_UNKNOWN_STATE is never produced. arg2 is passed on as the listener's int argument.
     */
    private void callbackMsg(Message msg) {
        LLVOLiveStreamState state = LLVOLiveStreamState.STREAM_INIT_STATE;
        switch (msg.arg1) {
            case START_STATE:
                state = LLVOLiveStreamState.STREAM_START_STATE;
                break;
            case PUSHING_STATE:
                state = LLVOLiveStreamState.STREAM_PUSHING_STATE;
                break;
            case STOP_STATE:
                state = LLVOLiveStreamState.STREAM_STOP_STATE;
                break;
        }
        if (this.mListener != null) {
            this.mListener.onPushState(state, msg.arg2, (String) msg.obj);
        }
    }

    /**
     * A zero handle means the library was not loaded when the constructor ran, because the field
     * then keeps its default value.
     */
    private boolean isValid() {
        return SoLoader.isValid() && mNativeHandler > 0;
    }

    public void encodeAudioBuffer(byte[] buffer, int size, long pts) {
        if (mDstConfig.isVideoOnly) //视频模式
            return;

        if (mInited && mStarted && isValid()) {
            _nativeEncodeAudioBuffer(mNativeHandler, buffer, size, pts);
        }
    }

    public void encodeVideoBuffer(byte[] buffer, int size, long pts) {
        if (mDstConfig.isAudioOnly)  //音频模式
            return;

        if (mInited && mStarted && isValid()) {
            _nativeEncodeVideoBuffer(mNativeHandler, buffer, size, pts);
        }
    }


    public void encodeVideoTexture(int texture, long pts) {
        if (mDstConfig.isAudioOnly) //音频模式
            return;

        if (mInited && mStarted && isValid()) {
            // On the first call, the caller's current display, draw and read surfaces and context
            // are recorded. After the native encode, eglMakeCurrent puts them back, whatever the
            // native call made current. Later calls restore that first recorded state rather than
            // reading it again.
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
            _nativeEncodeVideoTexture(mNativeHandler, texture, pts);
            if (mSaveDisplay != EGL14.EGL_NO_DISPLAY) {
                EGL14.eglMakeCurrent(mSaveDisplay, mSaveDrawSurface, mSaveReadSurface, mSaveContext);
            }
        }
    }

    /**
     * Returns 0 before a successful start and after stop or release, since both of those clear
     * mStarted. Otherwise the value comes from native code.
     */
    public long getDuration() {
        if (!mStarted) {
            return 0;
        }
        return _nativeGetDuration(mNativeHandler);
    }

    /**
     * Returns false without any native work when isValid fails. If _nativeInit returns false, the
     * wait is skipped. An interrupt ends the wait early, and mInited stays as native returned it.
     */
    public boolean init(LLVOMediaDesc srcDesc, LLVOMediaConfig dstConfig, LLVOLiveConfig liveConfig, String url) {
        mSrcDesc = srcDesc;
        mDstConfig = dstConfig;
        if (isValid()) {
            synchronized (mInitWaitLock) {
                // The flag is reset before _nativeInit, so a signal left from an earlier init
                // cannot release this wait. A report that arrives during _nativeInit itself sets
                // the flag before the loop checks it.
                mInitSignaled = false;
            }
            mInited = _nativeInit(mNativeHandler, srcDesc, dstConfig, liveConfig, url);
            if (mInited) {
                synchronized (mInitWaitLock) {
                    try {
                        while (!mInitSignaled) {
                            mInitWaitLock.wait();
                        }
                    } catch (InterruptedException e) {
                    }
                }
            }
            return mInited;
        }

        return false;
    }

    /**
     * Unblocks init on INIT_STATE and start on START_STATE, then posts every report to the main
     * thread. msg.obj is set to an empty string here, so the listener's text argument is empty for
     * these reports.
     */
    protected void nativeCallback(int what, int arg1, int arg2) {
        if (arg1 == INIT_STATE) {
            synchronized (mInitWaitLock) {
                mInitSignaled = true;
                mInitWaitLock.notifyAll();
            }
        } else if (arg1 == START_STATE) {
            synchronized (mStartWaitLock) {
                mStartSignaled = true;
                mStartWaitLock.notifyAll();
            }
        }
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = "";
        mMainHandler.sendMessage(msg);
    }

    /**
     * Clears mStarted before the native release, so encode and uploadStat calls stop reaching the
     * handle; mInited stays true.
     */
    public void release() {
        if (mInited && isValid()) {
            mStarted = false;
            _nativeRelease(mNativeHandler);
        }
    }

    /**
     * Like most methods, this and setRate call native only when isValid() holds.
     */
    public void setAudioHandle(long handle) {
        if (isValid()) {
            _nativeSetNativeAudioHandle(mNativeHandler, handle);
        }
    }


    /**
     * Works only after a successful init and returns whatever native code returns.
     */
    public boolean setEGLContext(EGLContext context) {
        if (mInited && isValid()) {
            return _nativeSetEGLContext(mNativeHandler, context);
        }
        return false;
    }

    public void setListener(LLVOLiveStreamListener listener) {
        mListener = listener;
    }

    public void setRate(float rate) {
        if (isValid()) {
            _nativeSetRate(mNativeHandler, rate);
        }
    }

    /**
     * Uses the same handshake as init, on mStartWaitLock: reset the flag, start the native side,
     * then wait for the START_STATE report. Requires a successful init.
     */
    public boolean start() {
        if (mInited && isValid()) {
            synchronized (mStartWaitLock) {
                mStartSignaled = false;
            }
            mStarted = _nativeStart(mNativeHandler);
            if (mStarted) {
                synchronized (mStartWaitLock) {
                    try {
                        while (!mStartSignaled) {
                            mStartWaitLock.wait();
                        }
                    } catch (InterruptedException e) {
                    }
                }
            }
            return mStarted;
        }

        return false;
    }

    /**
     * Clears mStarted first, so encoding stops even if _nativeStop returns false.
     */
    public boolean stop() {
        if (mInited && isValid()) {
            mStarted = false;
            return _nativeStop(mNativeHandler);
        }

        return false;
    }

    public void uploadStat(HashMap<String, String> stat) {
        if (mInited && mStarted && isValid()) {
            _nativeUploadStat(mNativeHandler, stat);
        }
    }

    // JNI
    private native long _nativeCreateInstance();

    private native void _nativeEncodeAudioBuffer(long handler, byte[] buffer, int size, long pts);

    private native void _nativeEncodeVideoBuffer(long handler, byte[] buffer, int size, long pts);

    private native void _nativeEncodeVideoTexture(long handler, int texture, long pts);

    private native long _nativeGetDuration(long handler);

    private native boolean _nativeInit(long handler, LLVOMediaDesc srcDesc, LLVOMediaConfig dstConfig, LLVOLiveConfig liveConfig, String url);

    private native void _nativeRelease(long handler);

    private native void _nativeSetRate(long handler, float rate);

    private native void _nativeSetNativeAudioHandle(long handler, long ptr);

    private native boolean _nativeSetEGLContext(long handler, EGLContext eglContex);

    private native boolean _nativeStart(long handler);

    private native boolean _nativeStop(long handler);

    private native void _nativeUploadStat(long handler, HashMap<String, String> stat);
}
