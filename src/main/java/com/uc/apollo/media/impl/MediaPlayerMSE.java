/*
 * Plays Media Source Extensions streams by pushing demuxed data into a MediaDecoderManager that is
 * created lazily from the demuxer config. Anything that happens before the manager exists is
 * remembered in fields: the seek position, DRM session completion, discarded data and the
 * MediaCrypto. updateStates applies that remembered state when it builds the manager. The expected
 * order is setDemuxerConfig, then prepareAsync or a surface change, both of which reach
 * updateStates, which opens the manager on the current surface. Decoder events are forwarded to
 * mInnerListener and the statistics helper, while DRM calls are delegated to mMediaDrmBridge.
 */
package com.uc.apollo.media.impl;

import android.media.MediaCrypto;
import android.text.TextUtils;
import android.view.Surface;

import com.uc.apollo.media.codec.DemuxerConfig;
import com.uc.apollo.media.codec.DemuxerData;
import com.uc.apollo.media.impl.mse.MediaDecoderManager;

class MediaPlayerMSE extends MediaPlayerMSEBase {
    /**
     * Null until updateStates creates it. It returns to null on a decoder error, reset, release,
     * or a new non-update config.
     */
    private MediaDecoderManager mDecoderManager = null;

    /**
     * Cleared by reset and seekTo. While it is true, each updateStates call reports message 3 with
     * the current position.
     */
    private boolean mIgnoreDataBeforeSeekCmd = false;
    /**
     * Set when a seek arrives with no manager, so the manager created later starts at
     * mCurrentPosition.
     */
    private boolean mSeekBeforeCreateDecodeManager = false;
    /**
     * Set when demuxer data was dropped for lack of a manager. It is cleared when the next manager
     * is created, and that is when message 3 is sent.
     */
    private boolean mHasDiscardedData = false;

    private MediaDrmBridge mMediaDrmBridge = null;
    private MediaCrypto mMediaCrypto = null;
    /**
     * One-way latch. Once set, every manager created afterwards is told the session update is
     * complete.
     */
    private boolean mUpdateSessionComplete = false;

    private MediaDecoderManager.Listener mMediaDecoderManagerListener = new MediaDecoderManager.Listener() {
        @Override
        public void onCompletion() {
            mInnerListener.onCompletion(getID());
        }
        @Override
        public void onError(int what, int extra) {
            // The manager is destroyed before reporting, so mCurrentPosition already holds the
            // last decoder position when listeners react.
            destroyDecodeManager();
            mInnerListener.onError(getID(), what, extra, "");
        }
        @Override
        public void onInfo(int what, int extra) {
            mInnerListener.onInfo(getID(), what, extra, 0, null, null);

            // rendering of the first frame has started
            if (what == 3) {
                mStatisticHelper.onStartRenderFrame();
            }
        }

        @Override
        public void onMessage(int what, int arg, Object obj) {
            // Every message is forwarded first; only 54 with arg 100 and 52 also change the
            // buffering statistics.
            onMessageAsync(what, arg, obj);

            switch (what) {
                case 54:
                    if (arg == 100) {
                        mStatisticHelper.updateBufferState(StatisticHelper.BufferingState.BufferEnd);
                    }
                    break;
                case 52:
                    mStatisticHelper.updateBufferState(StatisticHelper.BufferingState.BufferStart);
                    break;
            }
        }

        @Override
        public void onSeekComplete() {
            onSeekCompleteAsync();
        }
    };

    private MediaPlayerMSE(int domID) {
        super(domID,LogStrategy.PRE,"MediaPlayerMSE");
    }

    private void appendDataToDeocder(DemuxerData data) {
        mDecoderManager.appendData(data);
    }

    private void closeDecoderManager() {
        if (mDecoderManager == null) {
            return;
        }
        if (!mDecoderManager.opened()) {
            return;
        }
        mDecoderManager.closeDecoder();
    }

    static MediaPlayerMSE create(int domID) {
        return new MediaPlayerMSE(domID);
    }

    private void destroyDecodeManager() {
        if (mDecoderManager == null) {
            return;
        }
        // The position is saved before the manager goes away, so getCurrentPositionImpl keeps
        // returning it afterwards.
        mCurrentPosition = getCurrentPositionImpl();
        mDecoderManager.destroy();
        mDecoderManager = null;
    }

    /**
     * Returns -1 when the option is absent, empty or not an integer. For example, "2" gives 2 and
     * "x" gives -1.
     */
    private int getWantDecoderType() {
        int wantDecoderType = -1;
        String value = getOption("ro.instance.mse_video_want_decoder_type");
        if (!TextUtils.isEmpty(value)) {
            try {
                wantDecoderType = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                wantDecoderType = -1;
            }
        }
        return wantDecoderType;
    }

    private void updateDemuxerConfig(DemuxerConfig config) {
        if (mDecoderManager != null) {
            mDecoderManager.updateDemuxerConfig(config);
        }
    }

    /**
     * Does nothing without a config. With video enabled, the manager is created once and opened
     * only when a surface exists and it is not already open. Without video, it is created once and
     * needs no surface. A new manager receives the current volume, any pending seek position and
     * session completion, and a one-time notice if data was discarded.
     */
    private void updateStates() {

        if(mConfig == null){
            return;
        }

        if (mConfig.videoEnable()) {
            if (mDecoderManager == null) {
                mDecoderManager = new MediaDecoderManager(mMediaDecoderManagerListener,
                        mConfig, mMediaCrypto, getWantDecoderType());
                updateVolume();
                if (mSeekBeforeCreateDecodeManager) {
                    mDecoderManager.setCurrentPosition(mCurrentPosition);
                }
                if (mUpdateSessionComplete) {
                    mDecoderManager.onUpdateSessionComplete();
                }
                if (mHasDiscardedData) {
                    // Cleared before notifying, so one discard period produces one message.
                    mHasDiscardedData = false;
                    mInnerListener.onMessage(getID(),
                            3, (int)mCurrentPosition, null);
                }
            }
            if (mCurSurface == null) {
                return;
            }
            if (mDecoderManager.opened()) {
                return;
            }
            mDecoderManager.open(mCurSurface);
        } else {
            if (mDecoderManager != null) {
                return;
            }
            mDecoderManager = new MediaDecoderManager(mMediaDecoderManagerListener,
                    mConfig, mMediaCrypto, getWantDecoderType());
            updateVolume();
            if (mSeekBeforeCreateDecodeManager) {
                mDecoderManager.setCurrentPosition(mCurrentPosition);
            }
            if (mUpdateSessionComplete) {
                mDecoderManager.onUpdateSessionComplete();
            }
            if (mHasDiscardedData) {
                mHasDiscardedData = false;
                mInnerListener.onMessage(getID(),
                        3, (int)mCurrentPosition, null);
            }
        }
        if (mDecoderManager != null) {
            // The log tag gains the codec description once a manager exists.
            mLogTag = LogStrategy.PRE + mBrief + " " + mDecoderManager.codecDesc();
        }
        if (mIgnoreDataBeforeSeekCmd) {
            mInnerListener.onMessage(getID(), 3, (int)mCurrentPosition, null);
        }
    }

    private void updateVolume() {
        if (mDecoderManager == null) {
            return;
        }
        mDecoderManager.setMute(mMuted);
        mDecoderManager.setVolume(mLeftVolume, mRightVolume);
    }

    @Override
    public void closeSession(byte[] sessionId,long sessionDescriptor) {
        mMediaDrmBridge.closeSession(sessionId,sessionDescriptor);
    }

    @Override
    public void createMediaDrmBridge(byte[] psshBytes, String mimeType) {
        mMediaDrmBridge = MediaDrmBridge.create(psshBytes,mimeType, this);
    }

    @Override
    public void createSession(byte[] initData, String mimeType, String[] optionalParameters,long sessionCreateDescriptor) {
        mMediaDrmBridge.createSessionFromNative(initData,mimeType,optionalParameters,sessionCreateDescriptor);
    }

    @Override
    public void drmDestroy() {
        mMediaDrmBridge.destroy();
    }

    @Override
    protected int getCurrentPositionImpl() {
        // With no manager, the last saved or seeked position is returned, for example the msec of
        // a seek made before creation.
        if (mDecoderManager == null) {
            return mCurrentPosition;
        }
        return (int) mDecoderManager.getCurrentPosition();
    }

    @Override
    public String getOption(String key) {
        // These keys report decoder state and yield "0" or "" when there is no manager; other keys
        // go to the base class.
        if ("ro.instance.decode_video_use_mediacodec".equals(key)) {
            boolean useVideoMediacodec = (mDecoderManager != null) && mDecoderManager.isVideoUseMediaCodec();
            return useVideoMediacodec ? "1" : "0";

        } else if ("ro.instance.datasouce_video_codec_name".equals(key)) {
            if (mDecoderManager != null) {
                return mDecoderManager.getVideoCodecName();
            }
            return "";

        } else if ("ro.instance.datasouce_audio_codec_name".equals(key)) {
            if (mDecoderManager != null) {
                return mDecoderManager.getAudioCodecName();
            }
            return "";
        }
        return super.getOption(key);
    }

    @Override
    public String getSecurityLevel() {
        return mMediaDrmBridge.getSecurityLevel();
    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    protected boolean isPlayingImpl() {
        return (mDecoderManager != null) && (mDecoderManager.isPlaying());
    }

    @Override
    public boolean onDemuxerDataAvailable(final DemuxerData data) {
        // Data arriving before the manager exists is not queued here, only flagged. The base class
        // still sees all data.
        if (data != null) {
            if (mDecoderManager != null) {
                appendDataToDeocder(data);
            } else {
                mHasDiscardedData = true;
            }
        }
        return super.onDemuxerDataAvailable(data);
    }

    public void onMediaCryptoReady(MediaCrypto mediaCrypto) {
        // Kept so a manager created later receives it in its constructor.
        mMediaCrypto = mediaCrypto;
        if (mDecoderManager != null) {
            mDecoderManager.onMediaCryptoReady(mMediaCrypto);
        }
    }

    public void onUpdateSessionComplete() {
        // Repeated calls are ignored after the first.
        if (mUpdateSessionComplete) {
            return;
        }
        mUpdateSessionComplete = true;

        if (mDecoderManager != null) {
            mDecoderManager.onUpdateSessionComplete();
        }
    }

    @Override
    public boolean pause() {
        // The decoder is paused only when the base class accepts the pause.
        if (!super.pause()) {
            return false;
        }
        pauseImpl();
        return true;
    }

    @Override
    protected void pauseImpl() {
        super.pauseImpl();
        if (mDecoderManager != null && mDecoderManager.isPlaying()) {
            mDecoderManager.pause();
        }
    }

    @Override
    public void prepareAsync() {
        // Without a config, even the base prepare is skipped.
        if (mConfig == null) {
            return;
        }
        super.prepareAsync();
        updateStates();
    }

    @Override
    public void processProvisionResponse(boolean result, byte[] response) {
        mMediaDrmBridge.processProvisionResponse(result,response);
    }

    @Override
    public void release() {
        super.release();
        if (mDecoderManager == null) {
            return;
        }
        destroyDecodeManager();
    }

    @Override
    public boolean reset() {
        if (!super.reset()) {
            return false;
        }
        destroyDecodeManager();
        mCurrentPosition = 0;
        mIgnoreDataBeforeSeekCmd = false;
        mConfig = null;
        return true;
    }

    @Override
    public void resetDeviceCredentials(){
        mMediaDrmBridge.resetDeviceCredentials();
    }

    @Override
    public boolean seekTo(int msec, boolean closeToPrevFrame) {
        return seekTo(msec);
    }

    @Override
    public void setDemuxerConfig(DemuxerConfig config) {
        // Update configs go to the existing manager without rebuilding it.
        if (config.mIsUpdate) {
            super.setDemuxerConfig(config);
            updateDemuxerConfig(config);
            return;
        }
        // A full new config tears down the current manager, and the state is set back to
        // INITIALIZED afterwards.
        if (mDecoderManager != null) {
            reset();
            mState = MediaPlayerState.INITIALIZED;
        }
        super.setDemuxerConfig(config);
        // Seamless switch url
        if ((mState == MediaPlayerState.STARTED)
                && (mCurSurface != null)) {
            // When already playing on a surface, the new manager is built and opened immediately
            // rather than waiting for another prepare.
            updateStates();
            if (mDecoderManager != null) {
                mDecoderManager.setSurface();
            }
            onSurfaceChanged();
        }
    }

    @Override
    protected void setMute(boolean muted) {
        super.setMute(muted);
        updateVolume();
    }

    @Override
    public boolean setServerCertificate(byte[] certificate) {
        return mMediaDrmBridge.setServerCertificate(certificate);
    }

    @Override
    protected void setSurfaceImpl(Surface surface) {
        // Passing the same surface again, or null when none is set, changes nothing.
        if ((mCurSurface == null && surface == null)
         || (mCurSurface != null && mCurSurface.equals(surface))) {
            return;
        }
        super.setSurfaceImpl(surface);
        if (mDecoderManager != null) {
            if (mDecoderManager.opened()) {
                // This codec can switch its output surface in place. Any other opened decoder is
                // closed and reopened by updateStates on the new surface. With a null surface it
                // stays closed.
                if (mDecoderManager.useApolloCodec()) {
                    mDecoderManager.setOutputSurface(surface);
                    mCurSurface = surface;
                    onSurfaceChanged();
                    return;
                } else {
                    closeDecoderManager();
                }
            }
        }
        mCurSurface = surface;
        if (surface != null) {
            updateStates();
            if (mDecoderManager != null) {
                mDecoderManager.setSurface();
            }
            onSurfaceChanged();
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        super.setVolume(leftVolume, rightVolume);
        updateVolume();
    }

    @Override
    protected void startImpl() {
        // The base start runs only when a manager exists and was not already playing.
        if (mDecoderManager != null) {
            if (!mDecoderManager.isPlaying()) {
                mDecoderManager.start();
                super.startImpl();
            }
        }
    }

    @Override
    public boolean stop() {
        if (!super.stop()) {
            return false;
        }
        if (mDecoderManager != null) {
            mDecoderManager.stop();
        }
        return true;
    }

    @Override
    public void updateSession(byte[] sessionId, byte[] response, long sessionUpdateDescriptor) {
        mMediaDrmBridge.updateSession(sessionId,response,sessionUpdateDescriptor);
    }

    @Override
    public boolean seekTo(int msec) {
        if (!super.seekTo(msec)) {
            return false;
        }
        mCurrentPosition = msec;
        mIgnoreDataBeforeSeekCmd = false;
        try {
            if (mDecoderManager != null) {
                mDecoderManager.seekto(msec);
                onSeekStart();
            } else {
                mSeekBeforeCreateDecodeManager = true;
            }
        } catch (Throwable e) {
            e.toString();
        }
        onMessageAsync(66, msec, 0);
        mMediaDecoderManagerListener.onSeekComplete();
        return true;
    }
}
