/*
 * Base class for a media player. It keeps a lifecycle state machine, a set of clients that each
 * own a surface and a visibility flag, one front client whose surface is handed to the engine, an
 * options map, volume and mute levels, seek bookkeeping and playback statistics. Subclasses report
 * engine events through mInnerListener, which updates this shared state and then forwards each
 * event to every outer listener. A Handler on the constructing thread polls the position every 250
 * ms while playing. The expected call order is setDataSource, prepareAsync, then start; calling
 * start while IDLE with a stored source prepares first and defers the start until onPrepared.
 */
package com.uc.apollo.media.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.Surface;

import com.MelvaLor.Apollo.ApolloMetaData;
import com.MelvaLor.Apollo.ApolloPlayAction;
import com.MelvaLor.Apollo.ApolloSDK;
import com.uc.apollo.media.MediaPlayerType;
import com.uc.apollo.media.base.OptionPair;
import com.uc.apollo.media.codec.DemuxerConfig;
import com.uc.apollo.media.codec.DemuxerData;
import com.uc.apollo.media.subtitle.ISubtitleListener;
import com.uc.apollo.util.Util;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class MediaPlayerBase implements MediaPlayer {

    /**
     * Message code for the periodic position poll that EventHandler turns into updateTime.
     */
    protected static final int MSG_updateTime = 1;

    /**
     * Milliseconds after onSeekStart after which getCurrentPosition stops reporting the seek
     * target, even if no seek completion has arrived.
     */
    private static final int MAX_SEEK_TIMEOUT = 3250;

    private static int sInstanceCount = 0;
    /**
     * Shared source of player ids, starting at 2; each constructor takes the next value.
     */
    protected static int sNextInstanceIndex = 2;

    /**
     * Changed by changeDomID and added to statistics data as "domID" in onStatisticUpdate.
     */
    protected int mDomID;
    // player id.
    protected int mID;

    /**
     * Returned by toString; setID and changeDomID append "/" plus the new value on every call, so
     * the string keeps growing.
     */
    protected String mBrief;
    protected String mLogTag;

    protected Context mContext;
    protected DataSource mDataSource;
    /**
     * Clients keyed by client id; each holds its own surface and visibility.
     */
    protected SparseArray<MediaPlayer.Client> mClients = new SparseArray<MediaPlayer.Client>(3);

    /**
     * Subclasses report engine events here (see MessageListenerImpl), so the base state is updated
     * before outer listeners hear of them.
     */
    protected MediaPlayerListener mInnerListener;
    /**
     * The client whose surface is rendered; null means no front client is chosen yet. It is
     * volatile, so readers copy it into a local before use.
     */
    protected volatile MediaPlayer.Client mFrontClient;

    // state
    protected MediaPlayerState mState = MediaPlayerState.IDLE;
    /**
     * Reset to UNPARSE on every setDataSource.
     */
    protected MediaType mMediaType = MediaType.UNPARSE;

    // duration of the media
    protected int mDuration = Integer.MIN_VALUE;
    protected int mDurationFromMediaPlayer = Integer.MIN_VALUE;
    protected int mDurationFromParser = Integer.MIN_VALUE;

    // current position of the media
    protected int mCurrentPosition;
    /**
     * Target of the last seekTo; getCurrentPosition reports it while mSeeking is set.
     */
    protected int mSeekToPosition = 0;
    protected int mPositionBeforeSeek = 0;

    // media video width and height
    protected int mWidth;
    protected int mHeight;

    /**
     * When true, start waits for a front surface and zero video dimensions are replaced by 2.
     */
    protected boolean mIsVideo;

    /**
     * When true, start and onSurfaceChanged do not require a surface for video.
     */
    protected boolean mIgnoreIsVideoFlag;

    /**
     * Every state change and forwarded engine event goes to each listener here; as a HashSet it
     * drops duplicates and has no defined call order.
     */
    private Set<MediaPlayerListener> mOuterListeners = new HashSet<MediaPlayerListener>();

    /**
     * Raw key/value options; all getOption variants read from this map, transferFrom copies it,
     * and removeUnReuseApolloSettings prunes it.
     */
    private HashMap<String, String> mOptions = new HashMap<String, String>();

    /**
     * Stored only so transferFrom can reapply them on a replacement player.
     */
    private Set<ApolloPlayAction> mBaseApolloActions = new HashSet<ApolloPlayAction>();

    protected float mLeftVolume = 1.0f;
    protected float mRightVolume = 1.0f;
    /**
     * Muting zeroes the levels reported by leftVolume and rightVolume without losing the stored
     * levels.
     */
    protected boolean mMuted = false;

    /**
     * Set by setVolume only when a channel actually changes, and always by setMute; nothing in
     * this class clears it.
     */
    private boolean mVolumeChanged = false;

    /**
     * Stays -1 until setPlayerTypeChooseReason is called.
     */
    private int mPlayerTypeChooseReasonCode = -1;
    private String mPlayerTypeChooseReasonDesc;

    /**
     * Set by onSeekStart; cleared by seek completion, completion, error, reset, or the
     * MAX_SEEK_TIMEOUT check in getCurrentPosition.
     */
    private boolean mSeeking = false;
    private long mStartTimeOfSeek = 0;

    /**
     * Set when start reaches STARTED but the video has no surface to draw on; updateClientSurface
     * calls startImpl once a front surface arrives, and pause or startImpl clear it.
     */
    private boolean mStartDelayedBecauseOfNoSurface = false;

    // handler and record current time when playing media
    protected Handler mHandler = null;

    /// 标记 onPrepared 之后是否需要主动调用 start
    private boolean mExecStartAfterPrepared;

    /**
     * Only stored here, so transferFrom can pass it on.
     */
    private ISubtitleListener mSubtitleListener;

    protected StatisticHelper mStatisticHelper = new StatisticHelper();

    /**
     * The Handler binds to Looper.myLooper(), so the constructing thread needs a prepared Looper,
     * and position polls run on that thread.
     */
    protected MediaPlayerBase(int domID, String logTag, String playerType) {
        mHandler = new EventHandler(this, Looper.myLooper());

        mDomID = domID;
        // The loop skips 0 should the counter wrap round; normally the first player gets 2, the
        // next 3, and so on.
        do {
            mID = sNextInstanceIndex++;
        } while (mID == 0);
        // With playerType "X" and id 2, mBrief is "X2" and mLogTag is logTag followed by "X2".
        mBrief = playerType + mID;
        mLogTag = logTag + mBrief;
        mInnerListener = new MessageListenerImpl();

        mStatisticHelper.updatePlayerId(mID);
        mStatisticHelper.setPlayerType(playerType);
    }

    /**
     * Durations under 10 ms, including -1 and Integer.MIN_VALUE, count as unknown; beforeStart
     * relies on this before rewinding a completed clip.
     */
    public static boolean durationValid(int duration) {
        return duration >= 10;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Allowed only in IDLE. A URI or FD source with a non-null payload moves to INITIALIZED, and
     * one with a null payload stays IDLE. A null dataSource is stored without a state change, and
     * any other type is rejected before any field is written. prepareAsync calls this again on the
     * stored source when the player is IDLE.
     */
    @Override
    public void setDataSource(Context context, DataSource dataSource) throws IllegalArgumentException,
            SecurityException, IllegalStateException, IOException {
        if (mState != MediaPlayerState.IDLE) {
            throw new IllegalStateException("current state is " + mState);
        }

        if (dataSource instanceof DataSourceURI) {
            Uri uri = ((DataSourceURI) dataSource).uri;
            if (uri != null) {
                setState(MediaPlayerState.INITIALIZED);
            } else {
                setState(MediaPlayerState.IDLE);
            }
        } else if (dataSource instanceof DataSourceFD) {
            if (((DataSourceFD) dataSource).fd != null) {
                setState(MediaPlayerState.INITIALIZED);
            } else {
                setState(MediaPlayerState.IDLE);
            }
        } else if (dataSource != null) {
            throw new IllegalArgumentException("unknown dataSource " + dataSource);
        }

        mContext = context;
        mDataSource = dataSource;
        // Only a non-null URI is reported to statistics; FD sources are not.
        if (dataSource instanceof DataSourceURI && ((DataSourceURI) dataSource).uri != null) {
            mStatisticHelper.updateVideoSource(((DataSourceURI) dataSource).uri.toString());
        }
        mMediaType = MediaType.UNPARSE;
    }

    /**
     * Update configs skip the state check; any other config requires INITIALIZED, and the base
     * class does nothing else with it.
     */
    @Override
    public void setDemuxerConfig(DemuxerConfig demuxerConfig) {
        if (demuxerConfig.mIsUpdate) {
            return;
        }
        if (mState != MediaPlayerState.INITIALIZED) {
            throw new IllegalStateException("current state is " + mState);
        }
    }

    /**
     * The list is ignored here and the call always reports success.
     */
    @Override
    public boolean setOptions(ArrayList<OptionPair> options) {
        return true;
    }

    /**
     * Overwrites any previous value for the key, so the latest call wins.
     */
    @Override
    public boolean setOption(String key, String value) {
        mOptions.put(key, value);
        return true;
    }

    public String getUserConfigOption(String key) {
        return mOptions.get(key);
    }

    @Override
    public String getCachedOption(String key) {
        return mOptions.get(key);
    }

    /**
     * The default is returned only when the lookup yields null; because getOption(key) goes
     * through getCachedOption, overriding either method changes what callers see here.
     */
    @Override
    public String getOption(String key, String defaultValue) {
        String value = getOption(key);
        return value != null ? value : defaultValue;
    }

    @Override
    public String getOption(final String key) {
        return getCachedOption(key);
    }

    /**
     * Only URI sources carry a title and page URI; with an FD source or no source yet, the call
     * does nothing.
     */
    @Override
    public void setTitleAndPageUri(String title, String pageUri) {
        if (mDataSource instanceof DataSourceURI) {
            ((DataSourceURI) mDataSource).title = title;
            ((DataSourceURI) mDataSource).pageUri = pageUri;
        }
    }

    /**
     * Default capability answers; both accept every input.
     */
    public boolean support(Uri uri) {
        return true;
    }

    public boolean supportFileDescriptor() {
        return true;
    }

    @Override
    public DataSource getDataSource() {
        return mDataSource;
    }

    @Override
    public String getSecurityLevel() {
        return "";
    }

    /**
     * Returns false by default, meaning the certificate is not taken.
     */
    public boolean setServerCertificate(byte[] certificate) {
        return false;
    }

    @Override
    public void resetDeviceCredentials() {
        // Do nothing
    }

    /**
     * These DRM hooks are empty in the base class.
     */
    @Override
    public void createMediaDrmBridge(byte uuid[], String initDataType) {
        // Do nothing
    }

    public void createSession(byte[] initData, String initDataType, String[] optionals, long keyId) {
        // Do nothing
    }

    public void processProvisionResponse(boolean success, byte[] response) {
        // Do nothing
    }

    public void drmDestroy() {
        // Do nothing
    }

    // update session with license
    public void updateSession(byte[] initData, byte[] drmResponse, long keyId) {
        // Do nothing
    }

    // close session with sessionId
    public void closeSession(byte[] initData, long keyId) {
        // Do nothing
    }

    /**
     * Returns early on the same state, so listeners hear only real transitions; mState is written
     * before notifying them, so a listener that calls getState sees the new state.
     */
    protected void setState(MediaPlayerState state) {
        if (mState == state) {
            return;
        }

        MediaPlayerState oldState = mState;
        mState = state;

        for (MediaPlayerListener listener : mOuterListeners) {
            listener.onStateChange(mID, oldState, state);
        }
    }

    @Override
    public boolean prepared() {
        // Counts every state whose numeric value is at or above PREPARED's, so this depends on the
        // ordering of values in MediaPlayerState.
        return mState.value >= MediaPlayerState.PREPARED.value;
    }

    @Override
    public boolean isVideo() {
        return mIsVideo;
    }

    /**
     * 后台播放或者音频模式时忽略Video画面
     */
    @Override
    public boolean isVideoIgnored() {
        return isBGPlaying() || isAudioMode();
    }

    /**
     * 表示播放层是否处于隐藏播放Video画面的模式
     */
    @Override
    public boolean isAudioMode() {
        // Only the exact string "true" enables the mode; a missing option or any other value means
        // false.
        String audioMode = getUserConfigOption("rw.instance.enable_audio_mode");
        return "true".equals(audioMode);
    }

    /**
     * 表示当前不播放Video画面且后台播放
     */
    @Override
    public boolean isBGPlaying() {
        String audioMode = getUserConfigOption("rw.instance.enable_bg_playing");
        return "true".equals(audioMode);
    }

    @Override
    public MediaType getMediaType() {
        return mMediaType;
    }

    protected boolean isVolumeChanged() {
        return mVolumeChanged;
    }

    protected float leftVolume() {
        // Returns 0 while muted, and the stored level otherwise.
        return mMuted ? 0f : mLeftVolume;
    }

    protected float rightVolume() {
        return mMuted ? 0f : mRightVolume;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // The flag reflects only the latest call: going from 1.0/1.0 to 0.5/0.5 sets it true, and
        // repeating 0.5/0.5 sets it false.
        mVolumeChanged = (Float.compare(mLeftVolume, leftVolume) != 0)
                || (Float.compare(mRightVolume, rightVolume) != 0);
        mLeftVolume = leftVolume;
        mRightVolume = rightVolume;
    }

    public MediaPlayerState getState() {
        return mState;
    }

    @Override
    public int getID() {
        return mID;
    }

    @Override
    public void setID(int id) {
        // A new id is appended rather than replaced: brief "X2" with setID(7) becomes "X2/7"; the
        // statistics player id set in the constructor is not updated.
        if (mID == id) {
            return;
        }

        mID = id;
        mBrief = mBrief + "/" + mID;
        mLogTag = mLogTag + "/" + mID;
    }

    @Override
    public int getDomID() {
        return mDomID;
    }

    @Override
    public int getVideoWidth() {
        return mWidth;
    }

    @Override
    public int getVideoHeight() {
        return mHeight;
    }

    @Override
    public int getCurrentPosition() {
        // While seeking, the seek target is reported. After 3250 ms without completion the flag is
        // cleared, but this call still returns the target and the next call asks the engine. For
        // example, after seekTo(30000) and onSeekStart, a call 1 s later returns 30000. When not
        // prepared or after completion, the cached value is returned.
        if (mSeeking) {
            if (System.currentTimeMillis() - mStartTimeOfSeek >= MAX_SEEK_TIMEOUT) {
                mSeeking = false;
            }
            mCurrentPosition = mSeekToPosition;
        } else if (prepared() && mState != MediaPlayerState.COMPLETED) {
            mCurrentPosition = getCurrentPositionImpl();
        }
        return mCurrentPosition;
    }

    /**
     * Engine position in ms; it is called here only when prepared and not completed, and also by
     * onCompletion and onError.
     */
    protected abstract int getCurrentPositionImpl();

    @Override
    public int getDuration() {
        return mDuration;
    }

    @Override
    public Bitmap getCurrentVideoFrame() {
        // No frame is available by default.
        return null;
    }

    @Override
    public void getCurrentVideoFrameAsync() {
        // Do nothing in default
    }

    @Override
    public boolean seekTo(int seekToPosition) {
        return seekToInner(seekToPosition, false);
    }

    @Override
    public boolean seekTo(int seekToPosition, boolean immediately) {
        return seekToInner(seekToPosition, immediately);
    }

    /**
     * Records the target and schedules an immediate position update, removing any pending one so
     * only one stays queued. mSeeking is not set here; that waits for onSeekStart. The method
     * always returns true.
     */
    private boolean seekToInner(int seekToPosition, boolean immediately) {

        mSeekToPosition = seekToPosition;

        mHandler.removeMessages(MSG_updateTime);
        mHandler.sendEmptyMessage(MSG_updateTime);

        return true;
    }

    /**
     * Subclasses call this when the engine begins a seek; it starts the timeout clock that
     * getCurrentPosition checks.
     */
    protected void onSeekStart() {
        mSeeking = true;
        mStartTimeOfSeek = System.currentTimeMillis();
        mStatisticHelper.updateSeekState(StatisticHelper.SeekState.Seeking, mPositionBeforeSeek, mSeekToPosition);
    }

    @Override
    public void prepareAsync() {
        // From IDLE with a stored source, setDataSource is re-run to reach INITIALIZED, and any
        // exception makes prepare return silently. IDLE with no source throws. Other states go
        // straight to PREPARING without a state check.
        if (mState == MediaPlayerState.IDLE) {
            if (mDataSource != null) {
                try {
                    setDataSource(mContext, mDataSource);
                } catch (Exception e) {
                    return;
                }
            } else {
                throw new IllegalStateException("invalid states, current state is idle");
            }
        }

        mStatisticHelper.onPrepare();
        mStatisticHelper.updatePreparedState(StatisticHelper.PrepareState.Preparing);
        setState(MediaPlayerState.PREPARING);
    }

    @Override
    public boolean start() {

        // Statistics record the play request even when the start is deferred or fails later.
        mStatisticHelper.onPlay();  //呼叫开始播放

        // Polling starts before any state check; updateTime stops rescheduling itself if the
        // player is not playing.
        mHandler.sendEmptyMessage(MSG_updateTime);

        mExecStartAfterPrepared = false;

        // IDLE with a stored source prepares and defers the real start to onPrepared. IDLE with no
        // source falls through, and beforeStart returns false.
        if (mState == MediaPlayerState.IDLE) {
            if (mDataSource != null) {
                prepareAsync();
                mExecStartAfterPrepared = true;
                return true;
            }
        } else if (mState == MediaPlayerState.STARTED) {
            return true;
        }

        if (!beforeStart()) {
            return false;
        }

        // A visible video with no front surface is marked STARTED but not started in the engine;
        // updateClientSurface later calls startImpl. The call still returns true.
        if (!mIgnoreIsVideoFlag && mIsVideo && getSurface() == null && !isVideoIgnored()) {
            mStartDelayedBecauseOfNoSurface = true;
        } else {
            startImpl();
        }

        mStatisticHelper.onPlayCompleted(); //播放成功
        mStatisticHelper.onRealPlayStart(); //真实播放内容

        return true;
    }

    /**
     * Start is allowed only from PREPARED, PAUSED or COMPLETED. From COMPLETED with a usable
     * duration, a position within 500 ms of the end rewinds first: with a duration of 60000,
     * position 59800 seeks to 0, while 40000 resumes in place.
     */
    protected boolean beforeStart() {
        if (mState == MediaPlayerState.PREPARED || mState == MediaPlayerState.PAUSED
                || mState == MediaPlayerState.COMPLETED) {

            if (mState == MediaPlayerState.COMPLETED) {
                if (durationValid(mDuration) && Math.abs(getCurrentPosition() - mDuration) <= 500) {
                    seekTo(0);
                }
            }

            // STARTED is set before the engine is started, so listeners see the state change
            // first.
            setState(MediaPlayerState.STARTED);
            return true;
        }
        return false;
    }

    /**
     * Clears the deferred flag, broadcasts message 75 through the inner listener to every outer
     * listener, and enables caching.
     */
    protected void startImpl() {
        mStartDelayedBecauseOfNoSurface = false;
        mInnerListener.onMessage(mID, 75, 0, null);
        setCacheEnable(true);
    }

    @Override
    public boolean pause() {
        // Cancels any start waiting for a surface or for onPrepared, and stops polling.
        mStartDelayedBecauseOfNoSurface = false;

        mExecStartAfterPrepared = false;

        mHandler.removeMessages(MSG_updateTime);

        // STARTED becomes PAUSED and returns true; PREPARED also becomes PAUSED but returns false;
        // other states are left unchanged. pauseImpl is not called here.
        if (mState == MediaPlayerState.STARTED) {
            setState(MediaPlayerState.PAUSED);

            mStatisticHelper.onPaused();

            return true;
        } else if (mState == MediaPlayerState.PREPARED) {
            setState(MediaPlayerState.PAUSED);
        }
        return false;
    }

    protected void pauseImpl() {
        // NULL
    }

    /**
     * Adding an existing id replaces that client, and the old client's surface is dropped without
     * being released.
     */
    @Override
    public void addClient(int clientID) {
        Client client = new Client(clientID);
        mClients.put(clientID, client);
    }

    @Override
    public Client getClient(int clientID) {
        return mClients.get(clientID);
    }

    @Override
    public void removeClient(int clientID) {
        // If the front client is removed, the engine is detached from its surface; the removed
        // client's surface is not released here.
        mClients.remove(clientID);
        if (mFrontClient != null && mFrontClient.getID() == clientID) {
            mFrontClient = null;
            setSurfaceImpl(null);
        }
    }

    @Override
    public int clientCount() {
        return mClients.size();
    }

    @Override
    public void setVisible(int clientID, boolean visible) {
        // Visibility is compared on the front client before and after, so changes to a non-front
        // client never fire a notification. clientID must already be added, or the lookup yields
        // null.
        boolean oldFrontVisible = frontClientIsVisible();
        mClients.get(clientID).setVisible(visible);
        boolean newFrontVisible = frontClientIsVisible();
        if (newFrontVisible != oldFrontVisible) {
            onFrontClientVisibleChanged(newFrontVisible);
        }
    }

    @Override
    public void setMediaViewVisible(int clientID, boolean visible) {
        boolean oldFrontVisible = frontClientIsVisible();
        mClients.get(clientID).setMediaViewVisible(visible);
        boolean newFrontVisible = frontClientIsVisible();
        if (newFrontVisible != oldFrontVisible) {
            onFrontClientVisibleChanged(newFrontVisible);
        }
    }

    @Override
    public boolean frontClientIsVisible() {
        // False when there is no front client or it has since been removed from mClients.
        boolean rc = false;
        int id = getFrontClientID();
        if (id != -1) {
            MediaPlayer.Client client = mClients.get(id);
            if (client != null) {
                rc = client.isVisible();
            }
        }
        return rc;
    }

    @Override
    public void setSurface(int clientID, Surface surface) {
        updateClientSurface(clientID, surface, true);
    }

    /**
     * Used when the old surface is about to be handed to another client or player.
     */
    protected void setSurfaceAndDontReleaseOldSurface(int clientID, Surface surface) {
        updateClientSurface(clientID, surface, false);
    }

    /**
     * The base version only pauses a playing engine whose video is not ignored; since
     * isPlayingImpl returns false here, it does nothing unless a subclass overrides it.
     */
    protected void setSurfaceImpl(Surface surface) {
        if (isPlayingImpl() && !isVideoIgnored()) {
            pauseImpl();
        }
    }

    protected boolean isPlayingImpl() {
        return false;
    }

    /**
     * An unknown client is ignored, and an equal surface is a no-op. Otherwise the surface is
     * stored, pushed to the engine if this is the front client, the old one is released if asked,
     * and a start deferred for lack of a surface runs once the front client has one.
     */
    protected void updateClientSurface(int clientID, Surface surface, boolean releaseOldSurface) {
        MediaPlayer.Client client = mClients.get(clientID);
        if (client == null) {
            return;
        }
        Surface oldSurface = client.getSurface();
        if (oldSurface != null && oldSurface.equals(surface)) {
            return;
        }
        client.setSurface(surface);
        if (mFrontClient != null && mFrontClient.getID() == clientID) {
            setSurfaceImpl(mFrontClient.getSurface());
        }
        // The old surface is released only after the engine has been switched away from it.
        if (releaseOldSurface && oldSurface != null) {
            oldSurface.release();
        }
        if (mStartDelayedBecauseOfNoSurface && getSurface() != null) {
            startImpl();
        }
    }

    @Override
    public Surface getSurface(int clientID) {
        MediaPlayer.Client client = mClients.get(clientID);
        return client == null ? null : client.getSurface();
    }

    /**
     * Null when there is no front client or it has no surface.
     */
    protected Surface getSurface() {
        return mFrontClient != null ? mFrontClient.getSurface() : null;
    }

    @Override
    public void moveSurfceTo(int fromID, MediaPlayer to, int toID) {
        // fromID must be an added client, or the lookup yields null. The surface is detached
        // without release, because the target player takes it over.
        Surface surface = mClients.get(fromID).getSurface();
        updateClientSurface(fromID, null,
                false);// do not release surface because we need it later to move to
            // the new MediaPlayer

        to.setSurface(toID, surface);
    }

    @Override
    public void setFrontClient(int clientID) {
        // 默认显示
        // 所以mFrontClient 为 null 时视为 visible==true
        boolean visible = mFrontClient == null || frontClientIsVisible();

        // The surface goes to the engine only for video. clientID should be an added client, since
        // an unknown id leaves mFrontClient null.
        if (mFrontClient == null || mFrontClient.getID() != clientID) {
            mFrontClient = mClients.get(clientID);
            if (mIsVideo) {
                setSurfaceImpl(mFrontClient.getSurface());
            }
        }
        boolean frontClientIsVisible = frontClientIsVisible();
        if (visible != frontClientIsVisible) {
            onFrontClientVisibleChanged(frontClientIsVisible);
        }
    }

    /**
     * Restarts the engine in STARTED for video with a surface, or for audio. When
     * mIgnoreIsVideoFlag is true and the media is video, neither branch fires.
     */
    protected void onSurfaceChanged() {
        if (!mIgnoreIsVideoFlag && mIsVideo && getSurface() != null && mState == MediaPlayerState.STARTED) {
            startImpl();
        }
        if (!mIsVideo && mState == MediaPlayerState.STARTED) {
            startImpl();
        }
    }

    @Override
    public void setIsVideo(boolean isVideo) {
        mIsVideo = isVideo;
    }

    @Override
    public int getFrontClientID() {
        // The volatile field is read once, so a concurrent change cannot make it null between the
        // check and getID.
        MediaPlayer.Client frontClient = mFrontClient;
        return frontClient == null ? -1 : frontClient.getID();
    }

    @Override
    public void addListener(MediaPlayerListener listener) {
        // The null check goes through Util.check, and the set ignores a listener already added.
        Util.check(listener != null, "listener is null");
        mOuterListeners.add(listener);
    }

    @Override
    public void removeListener(MediaPlayerListener listener) {
        // Passing null removes every listener.
        if (listener != null) {
            mOuterListeners.remove(listener);
        } else {
            mOuterListeners.clear();
        }
    }

    /**
     * Returns to IDLE and clears duration, size, position and seek state. The data source,
     * clients, options and listeners are kept, so prepareAsync can restart from the stored source.
     * Returns false if already IDLE.
     */
    @Override
    public boolean reset() {
        boolean rc = false;

        mExecStartAfterPrepared = false;

        if (mState != MediaPlayerState.IDLE) {

            setState(MediaPlayerState.IDLE);

            mDuration = Integer.MIN_VALUE;
            mDurationFromMediaPlayer = Integer.MIN_VALUE;
            mDurationFromParser = Integer.MIN_VALUE;

            mWidth = 0;
            mHeight = 0;

            mCurrentPosition = 0;
            mSeekToPosition = 0;

            mSeeking = false;

            rc = true;
        }

        return rc;
    }

    @Override
    public boolean stop() {

        mHandler.removeMessages(MSG_updateTime);

        mExecStartAfterPrepared = false;

        // Only states whose value is above STOPPED's move to STOPPED, so this also depends on the
        // enum's numeric ordering.
        if (mState.value > MediaPlayerState.STOPPED.value) {

            mStatisticHelper.onRealPlayEnd();
            mStatisticHelper.onStopped();

            setState(MediaPlayerState.STOPPED);

            return true;
        } else {
            return false;
        }
    }

    /**
     * The end position is recorded through getCurrentPosition while the state is still pre-END;
     * the poll handler is not stopped here.
     */
    @Override
    public void release() {
        mExecStartAfterPrepared = false;

        mStatisticHelper.onRealPlayEnd();
        mStatisticHelper.onStopped();
        mStatisticHelper.updateEndPosition(getCurrentPosition());

        setState(MediaPlayerState.END);
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean enterShellFullScreen() {
        return false;
    }

    @Override
    public ApolloMetaData getApolloMetaData() {
        return null;
    }

    @Override
    public <In, Out> boolean setApolloAction(ApolloPlayAction<In, Out> action) {
        // The base class only keeps the action for transferFrom and reports success.
        mBaseApolloActions.add(action);
        return true;
    }

    @Override
    public void removeUnReuseApolloSettings() {
        ApolloSDK.removeUnReuseApolloSettings(mOptions);
    }

    /**
     * While video is ignored and playing, hiding the front client is skipped entirely, with no
     * cache change and no message 76. Otherwise showing it enables the cache, hiding it disables
     * the cache only once prepared, and listeners get message 76 with arg1 set to 1 for visible
     * and 0 for hidden.
     */
    protected void onFrontClientVisibleChanged(boolean visible) {
        if (isVideoIgnored() && isPlaying() && !visible) {
            return; // 忽略渲染的播放层从前台切换为后台时不暂停播放
        }

        if (visible) {
            setCacheEnable(true);
        } else if (prepared()) {
            setCacheEnable(false);
        }

        for (MediaPlayerListener listener : mOuterListeners) {
            listener.onMessage(mID, 76, visible ? 1 : 0, null);
        }
    }

    @Override
    public void setCacheEnable(boolean cacheEnable) {
        // NULL
    }

    /**
     * Unlike the inner listener's onDurationChanged, this one notifies listeners through
     * onPrepared with the current width and height.
     */
    protected void onDurationChanged(int playerID, int duration) {
        mDuration = duration;
        for (MediaPlayerListener listener : mOuterListeners) {
            listener.onPrepared(playerID, duration, mWidth, mHeight);
        }
    }

    @Override
    public void changeDomID(int domID) {
        // Each call appends: "X2" becomes "X2/5", then "X2/5/9".
        mDomID = domID;

        mBrief = mBrief + "/" + mDomID;
        mLogTag = mLogTag + "/" + mDomID;
    }

    @Override
    public int getImplType() {
        return getType();
    }

    /**
     * Marks the volume as changed even when the mute state is the same.
     */
    protected void setMute(boolean mute) {
        mMuted = mute;
        mVolumeChanged = true;
    }

    @Override
    public boolean onDemuxerDataAvailable(DemuxerData demuxerData) {
        return false;
    }

    @Override
    public void setPlayerTypeChooseReason(int reasonCode, String reasonDesc) {
        mPlayerTypeChooseReasonCode = reasonCode;
        mPlayerTypeChooseReasonDesc = reasonDesc;
        mStatisticHelper.updatePlayerTypeChooseReason(reasonCode);
    }

    @Override
    public int playerTypeChooseReasonCode() {
        return mPlayerTypeChooseReasonCode;
    }

    @Override
    public String playerTypeChooseReasonDesc() {
        return mPlayerTypeChooseReasonDesc;
    }

    @Override
    public Map<String, String> getOnMediaPlayerImplCreateDesc() {
        final int implType = getImplType();
        String coreVersion = "";
        // Only impl type 5 reports a core version; every other type gets an empty string.
        // reasonDesc may be null if no reason was set.
        if (implType == 5) { // UC CORE
            coreVersion = com.MelvaLor.Apollo.MediaPlayer.getVersionString();
        }
        HashMap<String, String> desc = new HashMap<String, String>();
        desc.put("version", coreVersion);
        desc.put("reasonCode", String.valueOf(playerTypeChooseReasonCode()));
        desc.put("reasonDesc", playerTypeChooseReasonDesc());
        return desc;
    }

    @Override
    public boolean isPlaying() {
        // PREPARING counts as playing, so polling continues and onFrontClientVisibleChanged keeps
        // playback going while the player prepares.
        return mState == MediaPlayerState.PREPARING || mState == MediaPlayerState.STARTED;
    }

    /**
     * Inner listener that updates base state and then fans each event out to mOuterListeners.
     * onMessage replaces the incoming id with mID, while the other callbacks pass playerID
     * through.
     */
    private class MessageListenerImpl implements MediaPlayerListener {

        @Override
        public void onMessage(int playerID, int what, int arg1, Object extend) {
            for (MediaPlayerListener listener : mOuterListeners) {
                listener.onMessage(mID, what, arg1, extend);
            }
        }

        /**
         * State changes are broadcast by setState itself, so nothing is forwarded here.
         */
        @Override
        public void onStateChange(int playerID, MediaPlayerState oldState, MediaPlayerState newState) {
        }

        @Override
        public void onStatisticUpdate(int playerID, int statType, HashMap<String, String> data) {
            // The caller's map is changed in place before being forwarded.
            data.put("domID", Util.domIdToString(getDomID()));
            for (MediaPlayerListener listener : mOuterListeners) {
                listener.onStatisticUpdate(playerID, statType, data);
            }
        }

        @Override
        public void onPrepared(int playerID, int duration, int width, int height) {
            setState(MediaPlayerState.PREPARED);

            mStatisticHelper.onPrepared();
            mStatisticHelper.updatePreparedState(StatisticHelper.PrepareState.Prepared);

            // Any non-positive duration other than -1 becomes -1: 0 and Integer.MIN_VALUE both
            // give -1.
            duration = duration <= 0 && duration != -1 ? -1 : duration;

            // For video only, a zero dimension becomes 2 while a negative one is kept; 0x720
            // becomes 2x720.
            if (mIsVideo && (width <= 0 || height <= 0)) {
                if (width == 0) {
                    width = 2;
                }
                if (height == 0) {
                    height = 2;
                }
            }

            mDuration = duration;
            mWidth = width;
            mHeight = height;

            // The position is captured before notifying listeners so the code can tell whether any
            // listener moved it.
            int currentPosition = mCurrentPosition;
            for (MediaPlayerListener listener : mOuterListeners) {
                listener.onPrepared(playerID, duration, width, height);
            }

            // A nonzero position left untouched by listeners is restored. Below 1000 ms, at or
            // past the duration (always true when the duration is -1), or for MSE types, it resets
            // to 0. Otherwise it seeks: 45000 with a duration of 60000 calls seekTo(45000).
            if (currentPosition == mCurrentPosition && currentPosition != 0) {
                if (currentPosition < 1000 || currentPosition >= duration
                        || MediaPlayerType.isMSE(getImplType())) {
                    mCurrentPosition = 0;
                } else {
                    seekTo(currentPosition);
                }
            }

            // start runs only when it was deferred from IDLE. If it was not deferred, or start
            // fails, PREPARED becomes PAUSED.
            if (mState == MediaPlayerState.PREPARED && (!mExecStartAfterPrepared || !start())) {
                setState(MediaPlayerState.PAUSED);
            }

            // The cache is turned off when not started and the front client is hidden or absent.
            if (mState != MediaPlayerState.STARTED && !frontClientIsVisible()) {
                setCacheEnable(false);
            }

        }

        @Override
        public void onVideoSizeChanged(int playerID, int width, int height) {
            // Uses the same size normalization as onPrepared: zero becomes 2 for video only.
            if (mIsVideo && (width <= 0 || height <= 0)) {
                if (width == 0) {
                    width = 2;
                }
                if (height == 0) {
                    height = 2;
                }
            }

            mWidth = width;
            mHeight = height;

            for (MediaPlayerListener listener : mOuterListeners) {
                listener.onVideoSizeChanged(playerID, width, height);
            }
        }

        @Override
        public void onSeekComplete(int playerID) {
            mSeeking = false;

            // The seek positions passed to statistics are 0 because only the done state matters
            // here.
            mStatisticHelper.updateSeekState(StatisticHelper.SeekState.SeekDone, 0, 0);

            for (MediaPlayerListener listener : mOuterListeners) {
                listener.onSeekComplete(playerID);
            }
        }

        @Override
        public void onDurationChanged(int playerID, int duration) {
            // Unlike the outer onDurationChanged, this forwards onDurationChanged rather than
            // onPrepared.
            mDuration = duration;
            for (MediaPlayerListener listener : mOuterListeners) {
                listener.onDurationChanged(playerID, mDuration);
            }
        }

        @Override
        public void onCompletion(int playerID) {
            mSeeking = false;

            // The position is pinned to the duration, or asked of the engine when the duration is
            // unknown: 60000 gives 60000, and -1 queries getCurrentPositionImpl.
            mCurrentPosition = mDuration <= 0 ? getCurrentPositionImpl() : mDuration;

            setState(MediaPlayerState.COMPLETED);

            mStatisticHelper.onCompleted(); //播放结束
            mStatisticHelper.onRealPlayEnd();


            for (MediaPlayerListener listener : mOuterListeners) {
                listener.onCompletion(playerID);
            }
        }

        @Override
        public void onInfo(int playerID, int info, int what, long extend1, String extend2, HashMap<String, String> extend3) {
            for (MediaPlayerListener listener : mOuterListeners) {
                listener.onInfo(playerID, info, what, extend1, extend2, extend3);
            }
        }

        @Override
        public boolean onError(int playerID, int errorCode, int extend1, String extend2) {
            // ERROR is set first, so listeners see it before the error callback.
            setState(MediaPlayerState.ERROR);

            mSeeking = false;

            mStatisticHelper.onRealPlayEnd();
            mStatisticHelper.updateEndPosition(getCurrentPositionImpl());
            mStatisticHelper.updateErrorCode(errorCode);
            mStatisticHelper.onError();

            boolean result = false;
            // Every listener is called without short-circuiting; the result is true if any of them
            // handled the error.
            for (MediaPlayerListener listener : mOuterListeners) {
                if (listener.onError(playerID, errorCode, extend1, extend2)) {
                    result = true;
                }
            }

            // addReferer runs on URI sources after the listeners.
            if (mDataSource != null && mDataSource instanceof DataSourceURI) {
                ((DataSourceURI) mDataSource).addReferer();
            }

            return result;
        }

    }

    @Override
    public void setSubtitleListener(ISubtitleListener subtitleListener) {
        mSubtitleListener = subtitleListener;
    }

    @Override
    public void transferFrom(MediaPlayer old_) {
        // old must be a MediaPlayerBase, or the cast throws. setIsVideo comes first so
        // setFrontClient below pushes the surface to the engine.
        MediaPlayerBase old = (MediaPlayerBase) old_;

        setIsVideo(old.mIsVideo);

        int clientCount = old.mClients.size();
        for (int i = 0; i != clientCount; ++i) {
            Client oldClient = old.mClients.valueAt(i);
            addClient(oldClient.getID());
            Surface surface = oldClient.getSurface();
            if (surface != null) {
                // The surface is detached from the old player without release and then attached
                // here, so it is never freed during the move.
                old.setSurfaceAndDontReleaseOldSurface(oldClient.getID(), null);
                setSurface(oldClient.getID(), surface);
            }
        }

        if (old.mFrontClient != null) {
            setFrontClient(old.mFrontClient.getID());
        }

        if (old.mDataSource instanceof DataSourceURI) {
            DataSourceURI uri = (DataSourceURI) old.mDataSource;
            setTitleAndPageUri(uri.title, uri.pageUri);
        }

        for (Map.Entry<String, String> i : old.mOptions.entrySet()) {
            setOption(i.getKey(), i.getValue());
        }

        // A fully silent old volume is not copied, leaving this player at its own levels; mute
        // state is not copied at all.
        if (old.mLeftVolume > 0 || old.mRightVolume > 0) {
            setVolume(old.mLeftVolume, old.mRightVolume);
        }

        for (MediaPlayerListener listener : old.mOuterListeners) {
            addListener(listener);
        }

        for (ApolloPlayAction action : old.mBaseApolloActions) {
            setApolloAction(action);
        }

        setSubtitleListener(old.mSubtitleListener);
    }

    /**
     * Swaps the two clients' surfaces without releasing either. Identical ids or an unknown id
     * return false.
     */
    @Override
    public boolean switchClientSurface(int clientID1, int clientID2) {
        if (clientID1 == clientID2) {
            return false;
        }

        Client client1 = mClients.get(clientID1);
        Client client2 = mClients.get(clientID2);
        if (client1 == null || client2 == null) {
            return false;
        }

        // surface2 is read before the first update overwrites client2's surface.
        Surface surface2 = client2.getSurface();
        updateClientSurface(clientID2, client1.getSurface(), false);
        updateClientSurface(clientID1, surface2, false);
        return true;
    }

    @Override
    public String toString() {
        return mBrief;
    }

    private void updateTime() {
        // Players of type 4 skip polling entirely and are not rescheduled.
        if (getType() == 4) {
            return;
        }

        int currentTime = getCurrentPosition();
        mCurrentPosition = currentTime;
        // Removing before rescheduling keeps at most one poll pending; polling stops once
        // isPlaying turns false.
        mHandler.removeMessages(MSG_updateTime);
        if (isPlaying()) {
            mHandler.sendEmptyMessageDelayed(MSG_updateTime, 250);
        }

        // Broadcasts message 87 with the position in arg1 to every outer listener.
        mInnerListener.onMessage(getID(), 87, currentTime, null);
    }

    /**
     * Static with a weak reference, so queued messages do not keep the player alive; messages that
     * arrive after it is collected are dropped.
     */
    private static class EventHandler extends Handler {

        private WeakReference<MediaPlayerBase> mRef;

        EventHandler(MediaPlayerBase base, Looper looper) {
            super(looper);
            mRef = new WeakReference<MediaPlayerBase>(base);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaPlayerBase base = mRef.get();
            if (base == null) {
                return;
            }

            switch (msg.what) {
                case MSG_updateTime:
                    base.updateTime();
                    break;
                default:
                    break;
            }
        }
    }

}
