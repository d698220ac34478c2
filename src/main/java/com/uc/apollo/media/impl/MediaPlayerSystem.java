/*
 * Wraps the platform android.media.MediaPlayer behind the MediaPlayerBase contract, forwarding
 * calls to it and turning its callbacks into mInnerListener events tagged with mID. The platform
 * player in mImpl is created lazily, and it is discarded and rebuilt when the data source or
 * surface requires it. setDataSource wires listeners and the source through onDataSourceReady, and
 * prepareAsync also starts an asynchronous MediaParser type probe for URI sources. Duration comes
 * both from the platform's onPrepared and from the parser for M3U8, and whichever callback arrives
 * second reconciles them. Discarded players are paused and detached, then released on a shared
 * background HandlerThread.
 */
package com.uc.apollo.media.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.uc.apollo.Settings;
import com.uc.apollo.media.base.Statistic;
import com.uc.apollo.media.m3u8.M3u8Context;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class MediaPlayerSystem extends MediaPlayerBase {
    private android.media.MediaPlayer mImpl;
    private Surface mCurSurface;

    private M3u8Context mM3u8Context;
    /**
     * Cookie returned by MediaParser.parse. Parser callbacks carrying a different cookie are
     * ignored, so a result for a previous data source cannot overwrite the current media type.
     */
    private int mMediaTypeParseID = 0;
    
    /**
     * True once the first onPrepared for the current data source has been reported. Later prepares
     * of a rebuilt mImpl take the re-prepare branch instead.
     */
    private boolean mEverPrepared;
    /**
     * True only while the current mImpl instance has prepared. destroyImpl and reset clear it. It
     * gates start, seeks and live position queries.
     */
    private boolean mHadPrepared;
    
    /**
     * Set by the static initializer when the platform exposes setDataSource(Context, Uri, Map).
     * Otherwise request headers are not passed on.
     */
    private static boolean sSetDataSourceMethodSupportHTTPHeader;
    
    private MediaParser.OnGotTypeListener mOnGotTypeListener = new MediaParser.OnGotTypeListener() {
        @Override
        public void onGotTypeFailure(int cookie, final String errMsg) {
            // A mismatched cookie means this result belongs to an older parse request.
            if (mMediaTypeParseID != cookie) {
                return;
            }
            mMediaType = MediaType.PARSE_FAILURE;
            mInnerListener.onMessage(mID, 72, mMediaType.value, null);
        }

        @Override
        public void onGotTypeSuccess(int cookie, final MediaType mediaType, final Object obj) {
            if (mMediaTypeParseID != cookie) {
                return;
            }
            // Integer.MIN_VALUE marks "no parser duration", and it fails every later >= 0 check;
            // only M3U8 results replace it.
            mDurationFromParser = Integer.MIN_VALUE;
            if (MediaType.isM3U8(mediaType)) {
                mM3u8Context = (M3u8Context) obj;
                mDurationFromParser = mM3u8Context.getDuration();
            }
            mMediaType = mediaType;
            mInnerListener.onMessage(mID, 72, mMediaType.value, null);
            if (mHadPrepared) { //prepared happend before gotType's callback
                if (MediaType.isLiveM3U8(mMediaType)) {
                    // Live streams are reported with duration -1 here, as onPrepared uses for the
                    // same case.
                    if (mDuration != -1) {
                        mDurationFromMediaPlayer = -1;
                        mInnerListener.onDurationChanged(mID, mDurationFromMediaPlayer);
                    }
                } else if (!durationValid(mDuration) && mDurationFromParser >= 0) {
                    //use the duration from parser
                    mInnerListener.onDurationChanged(mID, mDurationFromParser);
                }
            }
        }
    };

    private MediaPlayerSystem(int id) {
        super(id, LogStrategy.PRE, "MediaPlayerSystem");
    }

    public static MediaPlayerSystem create(int id) {
        return new MediaPlayerSystem(id);
    }

    /**
     * Idempotent: an existing player is kept. A new one receives the remembered surface and any
     * non-default volume, but listeners and the data source are attached only by
     * onDataSourceReady.
     */
    private void createImpl() {
        if (mImpl != null) {
            return;
        }

        mImpl = new android.media.MediaPlayer();
        if (mCurSurface != null) {
            mImpl.setSurface(mCurSurface);
        }
        if (isVolumeChanged()) {
            mImpl.setVolume(leftVolume(), rightVolume());
        }
    }

    private void destroyImpl() {
        if (mImpl == null) {
            return;
        }
        // The pause, surface detach and listener removal happen on the calling thread; only the
        // final release runs on the background thread.
        AsyncRelease.release(mImpl);
        
        mImpl = null;
        // The next instance must prepare again, so the prepared flag and parser context tied to
        // this session are dropped.
        mHadPrepared = false;
        mM3u8Context = null;
    }
  
    /**
     * Creates the player if needed, attaches every listener and hands over the source. Headers are
     * used only when non-empty and the header-taking overload exists. Any source that is not a
     * DataSourceURI is cast to DataSourceFD.
     */
    private void onDataSourceReady() throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        if (mImpl == null) {
            createImpl();
        }

        mImpl.setOnPreparedListener(mOnPreparedListenerImpl);
        mImpl.setOnVideoSizeChangedListener(mOnVideoSizeChangedListenerImpl);
        mImpl.setOnCompletionListener(mOnCompletionListenerImpl);
        mImpl.setOnErrorListener(mOnErrorListenerImpl);
        mImpl.setOnSeekCompleteListener(mOnSeekCompleteListenerImpl);
        mImpl.setOnBufferingUpdateListener(mOnBufferingUpdateListenerImpl);
        mImpl.setOnInfoListener(mOnInfoListenerImpl);

        if (mDataSource instanceof DataSourceURI) {
            DataSourceURI dataSource = (DataSourceURI) mDataSource;
            if (dataSource.headers != null && dataSource.headers.size() > 0 && sSetDataSourceMethodSupportHTTPHeader) {
                mImpl.setDataSource(mContext, dataSource.uri, dataSource.headers);
            } else {
                mImpl.setDataSource(mContext, dataSource.uri);
            }
        } else {
            DataSourceFD dataSource = (DataSourceFD) mDataSource;
            mImpl.setDataSource(dataSource.fd, dataSource.offset, dataSource.length);
        }
    }
    
    /**
     * Runs at most once per data source. setDataSource sets UNPARSE, and the first prepareAsync
     * moves it to PARSING and starts the probe. File-descriptor sources become UNSUPPORT without
     * parsing.
     */
    private void pareseMediaType() {
        if (mMediaType != MediaType.UNPARSE) {
            return;
        }
        if (mDataSource instanceof DataSourceURI) {
            mMediaType = MediaType.PARSING;
            DataSourceURI dataSource = (DataSourceURI) mDataSource;
            mMediaTypeParseID = MediaParser.parse(dataSource.uri.toString(), dataSource.headers, mOnGotTypeListener, false);
        } else {
            mMediaType = MediaType.UNSUPPORT;
        }
    }

    @Override
    protected int getCurrentPositionImpl() {
        // Before prepare, this returns the position cached by seekTo, so a pending seek target is
        // reported.
        if (mImpl == null || !mHadPrepared) {
            return mCurrentPosition;
        }
        int msec = mImpl.getCurrentPosition();
        // For M3U8, the raw platform position is passed through the parser context's
        // curPositionRegulate before being returned.
        if (MediaType.isM3U8(mMediaType) && mM3u8Context != null) {
            return mM3u8Context.curPositionRegulate(msec);
        }
        return msec;
    }
    
    /**
     * Calls the platform's non-public getMetadata through reflection, creating a player first if
     * none exists. Any failure, including a missing method, yields null.
     */
    protected Object getMetadata(boolean update_only, boolean apply_filter) {
        try {
            if (mImpl == null) {
                createImpl();
            }
            Method method = mImpl.getClass().getDeclaredMethod("getMetadata", new Class[]{boolean.class, boolean.class});
            method.setAccessible(true);
            return method.invoke(mImpl, update_only, apply_filter);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    protected boolean isPlayingImpl() {
        return mImpl != null && mImpl.isPlaying();
    }

    @Override
    public boolean pause() {
        if (!super.pause()) {
            return false;
        }
        pauseImpl();
        return true;
    }

    @Override
    protected void pauseImpl() {
        if (mImpl != null && mImpl.isPlaying()) {
            mImpl.pause();
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        // The type probe starts alongside platform preparation, so its callback may arrive before
        // or after onPrepared.
        super.prepareAsync();
        pareseMediaType();
        try {
            // With no mImpl (for example after a surface change left no surface), nothing is
            // prepared here. setSurfaceImpl prepares the recreated player once the state is past
            // INITIALIZED.
            if (mImpl != null) {
                mImpl.prepareAsync();
            }
        } catch (IllegalStateException e) {
            // An illegal-state failure is not thrown to the caller; it goes through the same error
            // path as platform errors.
            mOnErrorListenerImpl.onError(mImpl, -2001, 0);
        }
    }

    @Override
    public void release() {
        super.release();
        // Cleared so a later data source on this object is reported as a first prepare.
        mEverPrepared = false;
        if (mImpl == null) {
            return;
        }
        destroyImpl();
    }

    @Override
    public boolean reset() {
        if (!super.reset()) {
            return false;
        }
        // The platform reset keeps the same mImpl instance, but all per-session prepare, duration
        // and M3U8 state is dropped here.
        mEverPrepared = false;
        mHadPrepared = false;
        mDurationFromParser = Integer.MIN_VALUE;
        mM3u8Context = null;
        if (mImpl != null) {
            mImpl.reset();
        }
        return true;
    }
    @Override
    public boolean seekTo(int msec, boolean fastSeek) throws IllegalStateException {
        return seekTo(msec);
    }
    @Override
    public void setDataSource(Context context, DataSource dataSource) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        super.setDataSource(context, dataSource);
        
        // Unless the base call left the state at INITIALIZED, the old platform player is
        // discarded, so onDataSourceReady builds a fresh one.
        if (getState() != MediaPlayerState.INITIALIZED) {
            destroyImpl();
        }
        mEverPrepared = false;
        // Reset so the next prepareAsync probes the new source, and callbacks from an earlier
        // probe no longer match the cookie.
        mMediaType = MediaType.UNPARSE;
        mMediaTypeParseID = 0;
        
        onDataSourceReady();
    }
    
    @Override
    public boolean setOption(String key, String value) {
        super.setOption(key, value);
        boolean ret = false;
        // Any value other than "false", including null, mutes. The resulting volume is pushed
        // straight to a live player.
        if (key.equals("rw.instance.mute")) {
            if ("false".equals(value)) {
                setMute(false);
            } else {
                setMute(true);
            }
            if (mImpl != null) {
                mImpl.setVolume(leftVolume(), rightVolume());
            }
        } else {
            if (mStatisticHelper != null) {
                // Only statistics options can make this method return true; the mute key always
                // returns false.
                ret = mStatisticHelper.setOption(key, value);
            }
        }
        return ret;
    }
    @Override
    public void setSurfaceImpl(Surface surface) {
        // Setting the same surface again does nothing, not even onSurfaceChanged.
        if (mCurSurface != null && mCurSurface.equals(surface)) {
            return;
        }
        super.setSurfaceImpl(surface);

        // The player is rebuilt instead of re-targeted only when one exists, it already had a
        // surface, the stream is M3U8 or Settings demands it, and the state is past PREPARING.
        final boolean shouldReload = mImpl != null
                && mCurSurface != null
                && (MediaType.isM3U8(mMediaType) || Settings.shouldResetSystemMediaPlayerBeforeChangeSurface())
                && getState().value > MediaPlayerState.PREPARING.value;
        mCurSurface = surface;
        if (shouldReload) {
            if (mImpl != null) {
                destroyImpl();
            }
        } else if (mImpl != null) {
            mImpl.setSurface(surface);
            // After a plain swap on a prepared player, the cached position is restored. For
            // example, position 5000 with platform duration 60000 seeks to 5000, while position
            // 800 does not seek.
            if (mHadPrepared && surface != null &&
                    this.mCurrentPosition > 1000 && this.mCurrentPosition <= this.mDurationFromMediaPlayer) {
                mImpl.seekTo(this.mCurrentPosition);
            }
        }
        // A surface without a player (after a reload, or an earlier null surface) gets a new
        // player. Because mEverPrepared stays true, its onPrepared takes the re-prepare branch and
        // restores position and playback.
        if (mCurSurface != null) {
            if (mImpl == null) {
                createImpl();

                if (mDataSource != null) {
                    try {
                        onDataSourceReady();
                        if (getState().value > MediaPlayerState.INITIALIZED.value) {
                            mImpl.prepareAsync();
                        }
                    } catch (Exception e) {
                        // Any failure while rebuilding is reported as an error with what 1 and
                        // extra -1 instead of propagating.
                        mInnerListener.onError(mID, 1, -1, "");
                    }
                }
            }
        }
        onSurfaceChanged();
    }
    
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        super.setVolume(leftVolume, rightVolume);
        if (mImpl == null) {
            return;
        }
        mImpl.setVolume(leftVolume(), rightVolume());
    }
    @Override
    protected void startImpl() {
        // Before the current player prepares, this does nothing. onPrepared's re-prepare branch
        // starts playback later if the state is STARTED.
        if (mImpl != null && mHadPrepared) {
            if (!mImpl.isPlaying()) {
                mImpl.start();
                super.startImpl();
            }
        }
    }

    @Override
    public boolean stop() {
        // Play-end statistics are published before super.stop, so they are sent even when the base
        // refuses the stop.
        HashMap<String, String> stats = mStatisticHelper.collectStat("play_end");
        if (stats != null) {
            Statistic.onStatisticUpdate(mDomID, 4, stats );
        }
        if (!super.stop()) {
            return false;
        }
        if (mImpl != null) {
            mImpl.stop();
        }
        return true;
    }

    @Override
    public boolean seekTo(int msec) throws IllegalStateException {
        // The pre-seek position and target are recorded before the base validates the seek, so
        // they are set even if it returns false.
        mPositionBeforeSeek = getCurrentPositionImpl();
        mSeekToPosition = msec;
        if (!super.seekTo(msec))
            return false;
        
        // Targets past the platform duration are not sent. If the parser duration still covers
        // them, completion is reported at once: platform 30000, parser 90000, target 45000 gives
        // onSeekComplete and false, while target 100000 gives only false. For live M3U8 the
        // platform duration is -1, so every non-negative target lands here.
        if (msec > mDurationFromMediaPlayer) {
            if (msec <= mDurationFromParser) {
                mInnerListener.onSeekComplete(mID);
            }
            return false;
        }
        // The cached target is what getCurrentPositionImpl returns before prepare, and what the
        // re-prepare and surface-swap paths seek back to.
        mCurrentPosition = msec;
        if (mImpl != null) {
            // An unprepared player only gets the cached position, but the M3U8 context and
            // onSeekStart are still notified.
            if (mHadPrepared) {
                mImpl.seekTo(msec);
            }
            if (MediaType.isM3U8(mMediaType) && mM3u8Context != null) {
                mM3u8Context.onSeek(msec);
            }
            onSeekStart();
        }
        return true;
    }

    private android.media.MediaPlayer.OnPreparedListener mOnPreparedListenerImpl = new android.media.MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(android.media.MediaPlayer mp) {
            // The raw platform duration is kept in mDurationFromMediaPlayer (it bounds seeks) and
            // goes to statistics before any substitution.
            int duration = mp.getDuration();
            mHadPrepared = true;
            
            mDurationFromMediaPlayer = duration;
            int videoWidth = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();
            
            mStatisticHelper.updateVideoInfo(duration, videoWidth, videoHeight);
           
            // Live M3U8 is always reported as -1. Otherwise an invalid platform duration is
            // replaced by a parser value of 0 or more; for example, a parser duration of 120000 is
            // reported as 120000.
            if (MediaType.isLiveM3U8(mMediaType)) {
                if (duration != -1) {
                    mDurationFromMediaPlayer = -1;
                    duration = -1;
                }
            } else if (!durationValid(duration) && mDurationFromParser >= 0) {
                //use the duration from parser
                duration = mDurationFromParser;
            }
            
            // Only the first prepare of a data source reports onPrepared unconditionally. A
            // rebuilt player re-sends it only if the duration changed, then restores a position
            // above 1000 ms and resumes if the state is STARTED.
            if (!mEverPrepared) {
                mEverPrepared = true;
                mInnerListener.onPrepared(mID, duration, videoWidth, videoHeight);
            } else {
                if (mWidth == 2 
                        && videoWidth > 0 && videoHeight > 0) {
                    mInnerListener.onVideoSizeChanged(mID, videoWidth, videoHeight);
                }
                if (duration != mDuration) {
                    mInnerListener.onPrepared(mID, duration, videoWidth, videoHeight);
                }
                if (mCurrentPosition > 1000 && mCurrentPosition < mDurationFromMediaPlayer) {
                    mp.seekTo(mCurrentPosition);
                }
                if (getState() == MediaPlayerState.STARTED) {
                    mp.start();
                }
            }
        }
    };

    private android.media.MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListenerImpl = new android.media.MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
            mInnerListener.onVideoSizeChanged(mID, width, height);
        }
    };

    private android.media.MediaPlayer.OnCompletionListener mOnCompletionListenerImpl = new android.media.MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(android.media.MediaPlayer mp) {
            mInnerListener.onCompletion(mID);
        }
    };

    private android.media.MediaPlayer.OnErrorListener mOnErrorListenerImpl = new android.media.MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
            // The listener's result is returned to the platform player; a false return makes the
            // platform also call the completion listener.
            return mInnerListener.onError(mID, what, extra, "");
        }
    };

    private android.media.MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListenerImpl = new android.media.MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(android.media.MediaPlayer mp) {
            // The M3U8 context is told the seek finished before the outer listener hears of it.
            if (MediaType.isM3U8(mMediaType)) {
                if (mM3u8Context != null) {
                    mM3u8Context.onSeekComplete();
                }
            }
            mInnerListener.onSeekComplete(mID);
        }
    };
    
    private android.media.MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListenerImpl = new android.media.MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
            mInnerListener.onMessage(mID, 54, percent, null);
        }
    };
    
    private android.media.MediaPlayer.OnInfoListener mOnInfoListenerImpl = new android.media.MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
            // Every info event is forwarded. Rendering-start and buffering start and end events
            // also update statistics, and the event is always reported as handled.
            mInnerListener.onInfo(mID, what, extra, 0L, null, null);
            switch (what) {
            case android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                mStatisticHelper.onStartRenderFrame();
                break;
            case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START:
                mStatisticHelper.updateBufferState(StatisticHelper.BufferingState.BufferStart);
                break;
            case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END:
                mStatisticHelper.updateBufferState(StatisticHelper.BufferingState.BufferEnd);
                break;
            default:
                break;
            }
            return true;
        }
    };
    
    
    /**
     * Single Handler on its own HandlerThread, which starts when this class is first loaded. All
     * released players queue on it and are released one at a time.
     */
    private static class AsyncRelease extends Handler {
        private static final int MSG_RELEASE_MEDIAPLAYER = 1;
        private static String TAG = "ucmedia.MediaPlayer.AsyncRelease";

        private static AsyncRelease sInstance = create();

        private AsyncRelease(Looper looper) {
            super(looper);
        }

        private static AsyncRelease create() {
            HandlerThread thread = new HandlerThread(TAG);
            thread.start();
            return new AsyncRelease(thread.getLooper());
        }

        /**
         * Each preparatory step swallows its own failure, so the player is still queued for
         * release. Clearing the listeners keeps later platform callbacks from reaching the
         * wrapper.
         */
        static void release(android.media.MediaPlayer player) {
            if (player == null) return;
            try {
                player.pause();
            } catch (Throwable e) {
            }
            try {
                player.setSurface(null);
            } catch (Throwable e) {
            }
            try {
                player.setOnPreparedListener(null);
                player.setOnVideoSizeChangedListener(null);
                player.setOnCompletionListener(null);
                player.setOnErrorListener(null);
                player.setOnSeekCompleteListener(null);
                player.setOnBufferingUpdateListener(null);
                player.setOnInfoListener(null);
            } catch (Throwable e) {
            }

            sInstance.obtainMessage(MSG_RELEASE_MEDIAPLAYER, player).sendToTarget();
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_RELEASE_MEDIAPLAYER:
                    if (message.obj instanceof android.media.MediaPlayer) {
                        android.media.MediaPlayer mGarbage = (android.media.MediaPlayer) message.obj;
                        try {
                            mGarbage.release();
                        } catch (Throwable e) {
                        }
                    }
                    break;
            }
        }
    }
    
    
    static {
        // Probes once per class load for the header-taking setDataSource overload. If it is
        // absent, the lookup throws and the flag stays false.
        try {
            android.media.MediaPlayer.class.getMethod("setDataSource", Context.class, Uri.class, Map.class);
            sSetDataSourceMethodSupportHTTPHeader = true;
        } catch (Throwable t) {
        }
    }

}
