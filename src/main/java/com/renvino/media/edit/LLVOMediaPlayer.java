/*
 * Wraps a media player that works in one of two modes fixed at construction. With the flag set, it
 * drives a native player through a JNI handle. Otherwise it forwards each call by integer id to
 * the remote IMediaService binder. Each public operation checks isValid and then branches on the
 * mode, and remote failures are swallowed and turned into default return values. Native events
 * reach listeners on the main thread through nativeCallback messages, and remote events arrive
 * through binder stubs that post to the same handler. In native mode, progress is polled every 30
 * ms while playing, and time values are multiplied by 1000 on the way into native code and divided
 * by 1000 on the way out.
 */
package com.renvino.media.edit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.Surface;

import com.renvino.media.LLVOInternal;
import com.renvino.media.SoLoader;
import com.renvino.media.service.IMediaService;
import com.renvino.media.service.IPlayerCompletionListener;
import com.renvino.media.service.IPlayerErrorListener;
import com.renvino.media.service.IPlayerInfoListener;
import com.renvino.media.service.IPlayerLoopListener;
import com.renvino.media.service.IPlayerPreparedListener;
import com.renvino.media.service.IPlayerProgressListener;

public class LLVOMediaPlayer {

    public interface IOnCompletionListener {
        void onCompletion(LLVOMediaPlayer player);
    }

    public interface IOnErrorListener {
        void onError(LLVOMediaPlayer player, int what, int extra);
    }

    public interface IOnInfoListener {
        void onInfo(LLVOMediaPlayer player, int info, int value);
    }

    public interface IOnLoopListener {
        void onLoop(LLVOMediaPlayer player);
    }

    public interface IOnPreparedListener {
        void onPrepared(LLVOMediaPlayer player);
    }

    public interface IOnProgressListener {
        void onProgress(LLVOMediaPlayer player, long position);
    }

    /**
     * Event codes that native code passes as the type argument of nativeCallback; mMainHandler
     * maps each one to its listener and ignores any other value.
     */
    private static final int CALLBACK_PREPARED = 1;
    private static final int CALLBACK_COMPLETED = 2;
    private static final int CALLBACK_ERROR = 3;
    private static final int CALLBACK_LOOP = 4;
    private static final int CALLBACK_INFO = 5;

    /**
     * Set only in native mode when the library loads; isValid requires it to be positive, so a
     * failed load leaves the instance permanently inert.
     */
    private long mNativeHandle;
    /**
     * True selects the native JNI path; false selects the remote-service proxy path that uses mID.
     */
    private boolean mIsMediaService;
    /**
     * Set by release; from then on isValid is false, so every public method returns its default
     * without doing anything.
     */
    private boolean mReleased;
    /**
     * True while a run of mProgressRunnable is scheduled or running; it guards against starting
     * two polling chains.
     */
    private boolean mStartProgress;
    /**
     * Starts at -1 so the first poll reports even a position of 0.
     */
    private long mLastProgress = -1;
    /**
     * Remains -1 if the service is absent or createMediaPlayer throws, and isValid then rejects
     * every call.
     */
    private int mID = -1;
    /**
     * Needed by prepare and prepareAsync, which do nothing while it is null; in native mode its
     * handle is passed to the native prepare.
     */
    private LLVOComposition mComposition;
    private IOnCompletionListener mOnCompletionListener;
    private IOnErrorListener mOnErrorListener;
    private IOnInfoListener mOnInfoListener;
    private IOnLoopListener mOnLoopListener;
    private IOnPreparedListener mOnPreparedListener;
    private IOnProgressListener mOnProgressListener;

    public LLVOMediaPlayer() {
        this(false);
    }

    /**
     * The progress handler is created only in native mode, because only the native branches ever
     * start or stop progress polling. In remote mode a missing service or a RemoteException leaves
     * mID at -1.
     */
    public LLVOMediaPlayer(boolean isMediaService) {
        mIsMediaService = isMediaService;
        if (mIsMediaService) {
            mMainProgessHandler = new Handler(Looper.getMainLooper());
            SoLoader.tryLoadResources();
            if (SoLoader.isValid()) {
                mNativeHandle = _nativeCreateInstance();
            }
        } else {
            IMediaService service = LLVOInternal.MediaService;
            if (service != null) {
                try {
                    mID = service.createMediaPlayer();
                } catch (RemoteException e) {
                }
            }
        }
    }

    /**
     * True only if the player is not released and the resource of its mode exists: a loaded
     * library with a positive handle, or a service with an assigned id.
     */
    private boolean isValid() {
        if (mReleased) {
            return false;
        }
        if (mIsMediaService) {
            return SoLoader.isValid() && mNativeHandle > 0;
        } else {
            return mID >= 0 && LLVOInternal.MediaService != null;
        }
    }

    /**
     * Runs on the main looper, so native events are delivered on the UI thread. The listener field
     * is read at delivery time, so an event queued before a listener was replaced goes to the new
     * listener. arg1 and arg2 are used only for error and info events.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CALLBACK_PREPARED) {
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(LLVOMediaPlayer.this);
                }
            } else if (msg.what == CALLBACK_COMPLETED) {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(LLVOMediaPlayer.this);
                }
            } else if (msg.what == CALLBACK_ERROR) {
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError(LLVOMediaPlayer.this, msg.arg1, msg.arg2);
                }
            } else if (msg.what == CALLBACK_LOOP) {
                if (mOnLoopListener != null) {
                    mOnLoopListener.onLoop(LLVOMediaPlayer.this);
                }
            } else if (msg.what == CALLBACK_INFO) {
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(LLVOMediaPlayer.this, msg.arg1, msg.arg2);
                }
            }
        }
    };

    // Invoked from native code; forwards player events to the main thread.
    private void nativeCallback(int type, int what, int extra) {
        // Message.obtain takes a message from the pool; arg1 and arg2 carry what and extra
        // unchanged.
        Message msg = Message.obtain();
        msg.what = type;
        msg.arg1 = what;
        msg.arg2 = extra;
        mMainHandler.sendMessage(msg);
    }

    private Handler mMainProgessHandler;
    /**
     * Polls the position on the main thread and reports it only when it changes. For example,
     * polls returning 0, 0 and 33 produce callbacks for 0 and 33 only. If the listener has been
     * cleared, the loop ends by clearing the flag and not rescheduling.
     */
    private Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            long position = getCurrentPosition();
            if (mOnProgressListener != null) {
                if (position != mLastProgress) {
                    mOnProgressListener.onProgress(LLVOMediaPlayer.this, position);
                }
                mLastProgress = position;
                if (mStartProgress) {
                    // Removing pending runs before re-posting keeps at most one run queued, even
                    // if startProgressMonitor posted one meanwhile.
                    mMainProgessHandler.removeCallbacks(mProgressRunnable);
                    mMainProgessHandler.postDelayed(mProgressRunnable, 30);
                }
            } else {
                mStartProgress = false;
            }
        }
    };

    /**
     * Called by start and by setOnProgressListener. The immediate post gives a first reading at
     * once rather than after 30 ms.
     */
    private void startProgressMonitor() {
        if (!mStartProgress) {
            mMainProgessHandler.removeCallbacks(mProgressRunnable);
            mMainProgessHandler.post(mProgressRunnable);
            mStartProgress = true;
        }
    }

    /**
     * Only clears pending runs; a run already executing sees mStartProgress false and does not
     * reschedule.
     */
    private void stopProgressMonitor() {
        if (mStartProgress) {
            mMainProgessHandler.removeCallbacks(mProgressRunnable);
            mStartProgress = false;
        }
    }

    /**
     * The native value is divided by 1000 as a float and then truncated, so 1234567 becomes 1234.
     * Returns 0 when the player is invalid or the remote call fails.
     */
    public long getCurrentPosition() {
        if (!isValid()) {
            return 0;
        }
        long position = 0;
        if (mIsMediaService) {
            position = (long) (_nativeGetCurrentPosition(mNativeHandle) / 1000f);
        } else {
            try {
                position = LLVOInternal.MediaService.playerGetCurrentPosition(mID);
            } catch (RemoteException e) {
            }
        }
        return position;
    }

    /**
     * Returns Long.MAX_VALUE when the player is invalid, when the remote call fails (duration
     * stays 0), or when the reported duration is zero or negative.
     */
    public long getDuration() {
        if (!isValid()) {
            return Long.MAX_VALUE;
        }
        long duration = 0;
        if (mIsMediaService) {
            duration = (long) (_nativeGetDuration(mNativeHandle) / 1000f);
        } else {
            try {
                duration = LLVOInternal.MediaService.playerGetDuration(mID);
            } catch (RemoteException e) {
            }
        }
        return duration > 0 ? duration : Long.MAX_VALUE;
    }

    public long getNativeHandle() {
        return mNativeHandle;
    }

    /**
     * Returns null when the player is invalid but {0,0} when the remote call fails, so callers
     * must handle both results.
     */
    public int[] getVideoDisplaySize() {
        if (!isValid()) {
            return null;
        }
        if (mIsMediaService) {
            return _nativeGetVideoDisplaySize(mNativeHandle);
        }
        try {
            return LLVOInternal.MediaService.playerGetVideoDisplaySize(mID);
        } catch (RemoteException e) {
        }
        // Callers get an empty size when the remote service call fails.
        return new int[]{0, 0};
    }

    public int[] getVideoSize() {
        if (!isValid()) {
            return null;
        }
        if (mIsMediaService) {
            return _nativeGetVideoSize(mNativeHandle);
        }
        try {
            return LLVOInternal.MediaService.playerGetVideoSize(mID);
        } catch (RemoteException e) {
        }
        // Callers get an empty size when the remote service call fails.
        return new int[]{0, 0};
    }

    public boolean isPlaying() {
        if (!isValid()) {
            return false;
        }
        if (mIsMediaService) {
            return _nativeIsPlaying(mNativeHandle);
        } else {
            try {
                return LLVOInternal.MediaService.playerIsPlaying(mID);
            } catch (RemoteException e) {
                return false;
            }
        }
    }

    /**
     * In native mode progress polling stops before the player pauses; remote mode never starts
     * local polling.
     */
    public boolean pause() {
        if (!isValid()) {
            return false;
        }
        if (mIsMediaService) {
            stopProgressMonitor();
            return _nativePause(mNativeHandle);
        } else {
            try {
                return LLVOInternal.MediaService.playerPause(mID);
            } catch (RemoteException e) {
                return false;
            }
        }
    }

    /**
     * Synchronous prepare; false is passed as the native async flag. It returns false when no
     * composition has been set or the remote call fails.
     */
    public boolean prepare() {
        if (!isValid()) {
            return false;
        }
        if (mComposition == null) {
            return false;
        }
        boolean ret = false;
        if (mIsMediaService) {
            ret = _nativePrepare(mNativeHandle, mComposition.nativeHandle(), false);
        } else {
            try {
                ret = LLVOInternal.MediaService.playerPrepare(mID);
            } catch (RemoteException e) {
            }
        }
        return ret;
    }

    public void prepareAsync() {
        if (!isValid()) {
            return;
        }
        if (mComposition == null) {
            return;
        }
        if (mIsMediaService) {
            // The async native path also requires a positive composition handle and otherwise
            // returns silently; nothing reports that the prepare was skipped.
            if (mComposition.nativeHandle() > 0) {
                _nativePrepare(mNativeHandle, mComposition.nativeHandle(), true);
            }
        } else {
            try {
                LLVOInternal.MediaService.playerPrepareAsync(mID);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * mReleased is set even when the remote call throws, so a second release returns early and the
     * id is never sent again.
     */
    public void release() {
        if (!isValid()) {
            return;
        }
        if (mIsMediaService) {
            stopProgressMonitor();
            _nativeRelease(mNativeHandle);
        } else {
            try {
                LLVOInternal.MediaService.playerRelease(mID);
            } catch (RemoteException e) {
            }
        }
        mReleased = true;
    }

    /**
     * mComposition is kept, so prepare can run again on the same composition after a reset.
     */
    public void reset() {
        if (!isValid()) {
            return;
        }
        if (mIsMediaService) {
            stopProgressMonitor();
            _nativeReset(mNativeHandle);
        } else {
            try {
                LLVOInternal.MediaService.playerReset(mID);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Defaults to a precise seek.
     */
    public void seekTo(long position) {
        seekTo(position, true);
    }

    public void seekTo(long position, boolean precise) {
        if (!isValid()) {
            return;
        }
        if (mIsMediaService) {
            // Milliseconds are scaled by 1000 for native code, so 1500 becomes 1500000. The remote
            // path sends the value unscaled.
            _nativeSeekTo(mNativeHandle, position * 1000, precise);
        } else {
            try {
                LLVOInternal.MediaService.playerSeekToSync(mID, position, precise);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * The composition is stored in both modes, but the remote service only receives its id. A null
     * composition is stored and not forwarded, and later prepare calls then return early.
     */
    public void setDataSource(LLVOComposition composition) {
        if (!isValid()) {
            return;
        }
        mComposition = composition;
        if (!mIsMediaService && composition != null) {
            try {
                LLVOInternal.MediaService.playerSetDataSource(mID, composition.id());
            } catch (RemoteException e) {
            }
        }
    }

    public void setLooping(boolean isLoop) {
        if (!isValid()) {
            return;
        }
        if (mIsMediaService) {
            _nativeSetLooping(mNativeHandle, isLoop);
        } else {
            try {
                LLVOInternal.MediaService.playerSetLooping(mID, isLoop);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Stores the listener for both modes. In remote mode each call registers a fresh binder stub
     * whose callback runs on a binder thread and so is posted to mMainHandler. The stub reads the
     * field when it runs, so clearing the listener later silences it. Native mode needs no
     * registration because its events come through nativeCallback.
     */
    public void setOnCompletionListener(IOnCompletionListener listener) {
        if (!isValid()) {
            return;
        }
        mOnCompletionListener = listener;
        if (!mIsMediaService) {
            try {
                IPlayerCompletionListener l = new IPlayerCompletionListener.Stub() {
                    @Override
                    public void onCompletion(int id) throws RemoteException {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mOnCompletionListener != null) {
                                    mOnCompletionListener.onCompletion(LLVOMediaPlayer.this);
                                }
                            }
                        });
                    }
                };
                LLVOInternal.MediaService.playerSetOnCompletionListener(mID, l);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same registration as the completion listener; what and extra are final so the posted
     * Runnable can capture them.
     */
    public void setOnErrorListener(IOnErrorListener listener) {
        if (!isValid()) {
            return;
        }
        mOnErrorListener = listener;
        if (!mIsMediaService) {
            try {
                IPlayerErrorListener l = new IPlayerErrorListener.Stub() {
                    @Override
                    public void onError(int id, final int what, final int extra) throws RemoteException {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mOnErrorListener != null) {
                                    mOnErrorListener.onError(LLVOMediaPlayer.this, what, extra);
                                }
                            }
                        });
                    }
                };
                LLVOInternal.MediaService.playerSetOnErrorListener(mID, l);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same registration as the completion listener; info and value are captured for the
     * main-thread Runnable.
     */
    public void setOnInfoListener(IOnInfoListener listener) {
        if (!isValid()) {
            return;
        }
        mOnInfoListener = listener;
        if (!mIsMediaService) {
            try {
                IPlayerInfoListener l = new IPlayerInfoListener.Stub() {
                    @Override
                    public void onInfo(int id, final int info, final int value) throws RemoteException {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mOnInfoListener != null) {
                                    mOnInfoListener.onInfo(LLVOMediaPlayer.this, info, value);
                                }
                            }
                        });
                    }
                };
                LLVOInternal.MediaService.playerSetOnInfoListener(mID, l);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same registration as the completion listener, for loop events.
     */
    public void setOnLoopListener(IOnLoopListener listener) {
        if (!isValid()) {
            return;
        }
        mOnLoopListener = listener;
        if (!mIsMediaService) {
            try {
                IPlayerLoopListener l = new IPlayerLoopListener.Stub() {
                    @Override
                    public void onLoop(int id) throws RemoteException {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mOnLoopListener != null) {
                                    mOnLoopListener.onLoop(LLVOMediaPlayer.this);
                                }
                            }
                        });
                    }
                };
                LLVOInternal.MediaService.playerSetOnLoopListener(mID, l);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same registration as the completion listener, for prepare events.
     */
    public void setOnPreparedListener(IOnPreparedListener listener) {
        if (!isValid()) {
            return;
        }
        mOnPreparedListener = listener;
        if (!mIsMediaService) {
            try {
                IPlayerPreparedListener l = new IPlayerPreparedListener.Stub() {
                    @Override
                    public void onPrepared(int id) throws RemoteException {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mOnPreparedListener != null) {
                                    mOnPreparedListener.onPrepared(LLVOMediaPlayer.this);
                                }
                            }
                        });
                    }
                };
                LLVOInternal.MediaService.playerSetOnPreparedListener(mID, l);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Native mode has no pushed progress, so a non-null listener starts local polling and null
     * stops it. Remote mode registers a stub through which the service pushes positions.
     */
    public void setOnProgressListener(IOnProgressListener listener) {
        if (!isValid()) {
            return;
        }
        mOnProgressListener = listener;
        if (mIsMediaService) {
            if (listener != null) {
                startProgressMonitor();
            } else {
                stopProgressMonitor();
            }
        } else {
            try {
                IPlayerProgressListener l = new IPlayerProgressListener.Stub() {
                    @Override
                    public void onProgress(int id, final long position) throws RemoteException {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mOnProgressListener != null) {
                                    mOnProgressListener.onProgress(LLVOMediaPlayer.this, position);
                                }
                            }
                        });
                    }
                };
                LLVOInternal.MediaService.playerSetOnProgressListener(mID, l);
            } catch (Exception e) {
            }
        }
    }

    public void setOption(String key, String value) {
        if (!isValid()) {
            return;
        }
        if (mIsMediaService) {
            _nativeSetOption(mNativeHandle, key, value);
        } else {
            try {
                LLVOInternal.MediaService.playerSetOption(mID, key, value);
            } catch (RemoteException e) {
            }
        }
    }

    public void setRange(long start, long end) {
        if (!isValid()) {
            return;
        }
        if (mIsMediaService) {
            // Both ends are scaled by 1000 and clamped at -1, so any negative input, for example
            // -5 giving -5000, reaches native code as -1. The remote path receives the raw values.
            start = Math.max(-1, start * 1000);
            end = Math.max(-1, end * 1000);
            _nativeSetRange(mNativeHandle, start, end);
        } else {
            try {
                LLVOInternal.MediaService.playerSetRange(mID, start, end);
            } catch (RemoteException e) {
            }
        }
    }

    public void setRate(float rate) {
        if (!isValid()) {
            return;
        }
        if (mIsMediaService) {
            _nativeSetRate(mNativeHandle, rate);
        } else {
            try {
                LLVOInternal.MediaService.playerSetRate(mID, rate);
            } catch (RemoteException e) {
            }
        }
    }

    public void setSurface(Surface surface) {
        if (!isValid()) {
            return;
        }
        if (mIsMediaService) {
            _nativeSetSurface(mNativeHandle, surface);
        } else {
            try {
                LLVOInternal.MediaService.playerSetSurface(mID, surface);
            } catch (RemoteException e) {
            }
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (!isValid()) {
            return;
        }
        if (mIsMediaService) {
            _nativeSetVolume(mNativeHandle, leftVolume, rightVolume);
        } else {
            try {
                LLVOInternal.MediaService.playerSetVolume(mID, leftVolume, rightVolume);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Polling starts before native playback begins; without a progress listener the first poll
     * clears the flag and the chain ends.
     */
    public boolean start() {
        if (!isValid()) {
            return false;
        }
        boolean ret = false;
        if (mIsMediaService) {
            startProgressMonitor();
            ret = _nativeStart(mNativeHandle);
        } else {
            try {
                ret = LLVOInternal.MediaService.playerStart(mID);
            } catch (RemoteException e) {
            }
        }
        return ret;
    }

    /**
     * Polling stops before native playback stops, so no poll reads a stopped player.
     */
    public boolean stop() {
        if (!isValid()) {
            return false;
        }
        boolean ret = false;
        if (mIsMediaService) {
            stopProgressMonitor();
            ret = _nativeStop(mNativeHandle);
        } else {
            try {
                ret = LLVOInternal.MediaService.playerStop(mID);
            } catch (RemoteException e) {
            }
        }
        return ret;
    }

    /**
     * JNI entry points in the library that SoLoader loads. Every call after creation takes the
     * handle returned by _nativeCreateInstance.
     */
    private native long _nativeCreateInstance();

    private native long _nativeGetCurrentPosition(long handle);

    private native long _nativeGetDuration(long handle);

    private native int[] _nativeGetVideoDisplaySize(long handle);

    private native int[] _nativeGetVideoSize(long handle);

    private native boolean _nativeIsPlaying(long handle);

    private native boolean _nativePause(long handle);

    private native boolean _nativePrepare(long handle, long composition, boolean asyncPrepare);

    private native void _nativeRelease(long handle);

    private native void _nativeReset(long handle);

    private native void _nativeSeekTo(long handle, long position, boolean precise);

    private native void _nativeSetLooping(long handle, boolean isLoop);

    private native void _nativeSetOption(long handle, String key, String value);

    private native void _nativeSetRange(long handle, long start, long end);

    private native void _nativeSetRate(long handle, float rate);

    private native void _nativeSetSurface(long handle, Surface surface);

    private native void _nativeSetVolume(long handle, float leftVolume, float rightVolume);

    private native boolean _nativeStart(long handle);

    private native boolean _nativeStop(long handle);
}
