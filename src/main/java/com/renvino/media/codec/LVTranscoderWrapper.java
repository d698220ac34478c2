package com.renvino.media.codec;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.renvino.media.LLVOFilter;
import com.renvino.media.LLVOInternal;
import com.renvino.media.service.ITranscoderListener;

import java.util.List;

/**
 * Drives one single-file transcode built by LLVOTranscoderBuilder, the counterpart of
 * LVCompositionTranscoderWrapper: with useJVM (inside the media service, or when there is no
 * service) it runs the native transcoder in this process through LLVOTranscoderProxy; otherwise it
 * forwards each call to the remote service under mID. User callbacks arrive on the main thread in
 * both modes.
 */
public class LVTranscoderWrapper implements LLVOTranscoder {
    private final LLVOTranscoderBuilder mBuilder;
    private final boolean mUseJVM;
    private final Handler mMainHandler;
    private LLVOTranscoderProxy mTranscoder;
    private TranscoderListener mOnTranscodeListener;
    private volatile boolean mStarted;
    //service端生成的服务id
    private int mID = -1;

    LVTranscoderWrapper(LLVOTranscoderBuilder builder) {
        this(builder, false);
    }

    LVTranscoderWrapper(LLVOTranscoderBuilder builder, boolean useJVM) {
        mBuilder = builder;
        mUseJVM = useJVM;
        mMainHandler = new Handler(Looper.getMainLooper());
        if (!mUseJVM && LLVOInternal.MediaService != null) {
            try {
                mID = LLVOInternal.MediaService.createOldTranscoder(builder);
            } catch (RemoteException e) {

            }
        }
    }

    /**
     * Callbacks from the native transcoder (its own thread): completion and errors release the
     * native work, then every event is posted to the main thread.
     */
    private final TranscoderListener mInternalTransListener = new TranscoderListener() {
        @Override
        public void onCompleted(final boolean success) {
            release();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnTranscodeListener != null) {
                        mOnTranscodeListener.onCompleted(success);
                    }
                }
            });
        }

        @Override
        public void onError(final int errorCode) {
            release();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnTranscodeListener != null) {
                        mOnTranscodeListener.onError(errorCode);
                    }
                }
            });
        }

        @Override
        public void onProgress(final int progress) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnTranscodeListener != null) {
                        mOnTranscodeListener.onProgress(progress);
                    }
                }
            });
        }
    };

    @Override
    public void setOnTranscoderListener(TranscoderListener listener) {
        mOnTranscodeListener = listener;
        if (!mUseJVM && LLVOInternal.MediaService != null) {
            try {
                LLVOInternal.MediaService.transSetOnTranscoderListener(mID, new ITranscoderListener.Stub() {
                    public void onError(int errorcode) throws RemoteException {
                        mInternalTransListener.onError(errorcode);
                    }

                    public void onProgress(int progress) throws RemoteException {
                        mInternalTransListener.onProgress(progress);
                    }

                    public void onCompleted(boolean success) throws RemoteException {
                        mInternalTransListener.onCompleted(success);
                    }
                });
            } catch (RemoteException e) {

            }
        }
    }

    /**
     * In process: hands the builder's settings to a new proxy, adds its filters and starts; a
     * second start() while running is ignored.
     */
    @Override
    public void start() {
        if (mUseJVM) {
            if (mStarted) {
                return;
            }
            LLVOTranscoderProxy transcoder = new LLVOTranscoderProxy();
            transcoder.setInputPath(mBuilder.getInputPath());
            transcoder.setOutputPath(mBuilder.getOutputPath());
            transcoder.setMusicPath(mBuilder.getMusicPath());
            transcoder.setAudioVolume(mBuilder.getAudioVolume());
            transcoder.setMusicVolume(mBuilder.getMusicVolume());
            transcoder.setStartTime(mBuilder.getStartCutTimeUs());
            transcoder.setEndTime(mBuilder.getEndCutTimeUs());
            transcoder.setOutputWidth(mBuilder.getOutputWidth());
            transcoder.setOutputHeight(mBuilder.getOutputHeight());
            transcoder.setVideoOutputBitrate(mBuilder.getOutputBitrate());
            transcoder.init(mBuilder.getMediaConfig(), mInternalTransListener);
            List<LLVOFilter> filters = mBuilder.getFilterList();
            if (filters != null) {
                for (LLVOFilter filter : filters) {
                    if (filter != null && filter.isValid()) {
                        transcoder.addFilter(filter.nativeHandle());
                    }
                }
            }
            mTranscoder = transcoder;
            mStarted = true;
            transcoder.start();
        } else if (LLVOInternal.MediaService != null) {
            if (mID == -1) {
                mInternalTransListener.onCompleted(false);
                return;
            }
            try {
                LLVOInternal.MediaService.transStart(mID);
            } catch (RemoteException e) {
                mInternalTransListener.onCompleted(false);
            }
        }
    }

    @Override
    public void stop() {
        if (mUseJVM) {
            if (!mStarted) {
                return;
            }
            if (mTranscoder != null) {
                mTranscoder.stop();
            }
        } else if (LLVOInternal.MediaService != null) {
            try {
                LLVOInternal.MediaService.transStop(mID);
            } catch (RemoteException e) {

            }
        }
    }

    private void release() {
        mStarted = false;
        LLVOTranscoderProxy transcoder = mTranscoder;
        if (transcoder != null) {
            transcoder.release();
        }
    }
}
