/*
 * Wraps an Apollo VideoView in a FrameLayout so it can act as an IULivePlayer for a live room,
 * turning engine callbacks into IULivePlayerListener events and LiveRoomStats session timings. The
 * constructor builds the engine through VideoViewFactory, registers its config under a fresh
 * player id, and hooks both a media event listener and a message listener for little-window
 * changes. Three flags, prepared, started and buffering, are shared by the callbacks and the
 * control methods, and they gate the start, pause and buffering events that reach listeners. The
 * expected order is setUrl, then play. If the Apollo SDK reports no version, play waits on
 * UpgradeNotifier, and the upgrade listener later repeats setUrl and play.
 */
package com.alrivik.feature.evvevel.pull.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.MelvaLor.Apollo.ApolloSDK;
import com.uc.apollo.media.MediaPlayerListenerNullImpl;
import com.uc.apollo.widget.VideoView;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.MediaPlayerListenerBase;
import com.alrivik.feature.video.PlayerConfigUtil;
import com.alrivik.feature.video.PlayerEngine;
import com.alrivik.feature.video.VideoViewAdapter;
import com.alrivik.feature.video.VideoViewFactory;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.PlaySpeedConfig;
import com.alrivik.feature.video.player.apolloso.UpgradeNotifier;
import com.alrivik.feature.video.player.view.playspeed.PlaySpeedHelper;
import com.evvevel.interact.business.utils.EvveVelLog;
import com.evvevel.interact.framework.adapter.player.IULivePlayer;
import com.ucweb.common.util.thread.ThreadManager;

import app.video.VideoUtil;
import app.evvevel.LiveRoomStats;
import cms.PelreTo;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;
import btype.BType2;
import btype.BTypeCode;
import util.pool2.MessageData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class LiveBasePlayer extends FrameLayout implements IULivePlayer {
    protected static final String LOG_TAG = "LiveApolloPlayer";
    /**
     * Little-window geometry in pixels, converted from dp once when the class loads: a 64dp bottom
     * margin and a 12dp right margin from the screen corner, and 100dp for the shorter side of the
     * window.
     */
    private static final int littleWinBottomMargin = DimenUtil.dpToPx(64.0f);
    private static final int littleWinRightMargin = DimenUtil.dpToPx(12.0f);
    private static final int littleWinWidth = DimenUtil.dpToPx(100.0f);
    private final BTypeCode bTypeCode;
    private final BType2 bType2;
    protected boolean buffering;
    /**
     * Listeners are notified in the order they were added, and every notify loop here skips null
     * entries; destroy clears the list.
     */
    protected final List<IULivePlayerListener> listeners = new ArrayList<>();
    private final String littleWinStyle;
    /**
     * These are the bounds setPlayRate accepts. Both stay 1.0 when play speed is disabled, so no
     * other rate is accepted then.
     */
    private final float maxPlayRate;
    private final float minPlayRate;
    protected String pageUri;
    protected String playUrl;
    /**
     * Holds the last rate setPlayRate accepted; a rejected rate leaves it unchanged.
     */
    private float playRate = 1.0f;
    protected boolean playSpeedEnabled;
    protected boolean prepared;
    protected final String roomId;
    protected final LiveRoomStats.PlayerSession session;
    protected boolean started;
    protected VideoViewAdapter videoAdapter;
    // Once the Apollo player becomes available, reload the current url and resume playback
    private final UpgradeNotifier.Listener upgradeListener = new UpgradeNotifier.Listener() {
        @Override
        public void onSuccess() {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    String url = LiveBasePlayer.this.playUrl;
                    // With playUrl cleared, setUrl also skips its stop-and-reset branch, because
                    // there is no previous url to stop.
                    LiveBasePlayer.this.playUrl = null;
                    LiveBasePlayer.this.setUrl(url);
                    LiveBasePlayer.this.play();
                }
            });
        }

        @Override
        public void onFail() {
        }
    };
    protected int videoHeight;
    protected int videoWidth;
    /** Whether onProgress goes to the listeners while playing (the recorded-playback player reports it). */
    protected boolean reportProgress = true;

    /**
     * Runs once from the constructor and again from setUrl before each new path is set, so every
     * stream starts with the same options. The first-buffer and fixed-buffer times both take the
     * remote value evvevel_player_first_buffer_time, which is 500 when unset.
     */
    protected void configureOptions() {
        VideoUtil.addPlayStat(this.videoAdapter, this.bType2, this.bTypeCode, VideoConstant.PlayerModule.PLAYER_MODULE_LIVE, null, null);
        ((PlayerEngine) this.videoAdapter).setOptionById(3011, "true");
        ((PlayerEngine) this.videoAdapter).setOptionById(3012, "false");
        int firstBufferTime = PelreTo.getInt("evvevel_player_first_buffer_time", 500);
        ((PlayerEngine) this.videoAdapter).setOption("rw.instance.first_buffer_time", String.valueOf(firstBufferTime));
        ((PlayerEngine) this.videoAdapter).setOption("rw.instance.fixed_buffer_time", String.valueOf(firstBufferTime));
    }

    /**
     * A null bType2 or bTypeCode falls back to its DEFAULT value before it reaches the play stat
     * and the player config.
     */
    public LiveBasePlayer(Context context, BType2 bType2, BTypeCode bTypeCode, String roomId, String pageUri2) {
        super(context);
        BType2 bType22;
        BTypeCode bTypeCode2;
        float minRate = 1.0f;
        if (bType2 != null) {
            bType22 = bType2;
        } else {
            bType22 = BType2.DEFAULT;
        }
        this.bType2 = bType22;
        if (bTypeCode != null) {
            bTypeCode2 = bTypeCode;
        } else {
            bTypeCode2 = BTypeCode.DEFAULT;
        }
        this.bTypeCode = bTypeCode2;
        // One player id ties the engine created below to the MessageData registered through
        // PlayerConfigUtil.setPlayer at the end of the constructor.
        int i = PlayerConfigUtil.nextPlayerId();
        this.videoAdapter = VideoViewFactory.createVideoView(context, new MediaPlayerListenerBase.MediaEventListener() {
            @Override
            public void onBufferingUpdate(int progress) {
                // Buffering percentages go to listeners only after onPrepared, and only between a
                // buffer start (info 701) and its matching end.
                if (LiveBasePlayer.this.prepared && LiveBasePlayer.this.buffering) {
                    for (IULivePlayerListener listener : LiveBasePlayer.this.listeners) {
                        if (listener != null) {
                            listener.onBuffering(progress);
                        }
                    }
                }
            }

            @Override
            public void onCompletion() {
                LiveBasePlayer.this.notifyCompletion();
            }

            @Override
            public boolean onError(int what, int extra, String message) {
                EvveVelLog.d(LiveBasePlayer.LOG_TAG, "onError, what = [" + what + "], extra = [" + extra + "]");
                // Every engine error goes through notifyError, which also clears started so that a
                // later start is reported again.
                LiveBasePlayer.this.notifyError(what, extra);
                return true;
            }

            @Override
            public boolean onInfo(int type, int extra, long value, String object, HashMap<String, String> map) {
                // 3 and 626 both signal the first rendered frame
                if (type != 3 && type != 626) {
                    // For the other types, 601 becomes a listener error with what -5 and extra 1,
                    // 629 and 627 become stats events keyed by roomId, and 701 and 702 open and
                    // close a buffering period.
                    if (type == 601) {
                        LiveBasePlayer.this.notifyError(-5, 1);
                    } else if (type == 629) {
                        HashMap<String, String> params = LiveRoomStats.buildParams(LiveBasePlayer.this.roomId);
                        params.put("type", String.valueOf(extra));
                        params.put("bit", String.valueOf(value));
                        params.put("id", object);
                        StatAgent.onEvent("evvevel_apollo_stream_adjust", params);
                    } else if (type == 627) {
                        LiveRoomStats.reportSeiTimeShift(LiveBasePlayer.this.roomId, object);
                    } else if (type == 701) {
                        // A 701 that arrives before onPrepared, or while a buffering period is
                        // already open, is ignored, so listeners and the session get exactly one
                        // start per period.
                        if (!LiveBasePlayer.this.prepared || LiveBasePlayer.this.buffering) {
                            return true;
                        }
                        LiveBasePlayer.this.buffering = true;
                        for (IULivePlayerListener listener2 : LiveBasePlayer.this.listeners) {
                            if (listener2 != null) {
                                listener2.onBufferStart();
                            }
                        }
                        LiveBasePlayer.this.session.startLoading();
                    } else if (type == 702 && LiveBasePlayer.this.prepared && LiveBasePlayer.this.buffering) {
                        LiveBasePlayer.this.buffering = false;
                        for (IULivePlayerListener listener : LiveBasePlayer.this.listeners) {
                            if (listener != null) {
                                listener.onBufferEnd();
                            }
                        }
                        LiveBasePlayer.this.session.endLoading();
                    }
                } else {
                    LiveBasePlayer.this.session.markFirstFrame();
                    EvveVelLog.i(LiveBasePlayer.LOG_TAG, "onFirstFrameRender");
                }
                // Returns false for every type except the ignored 701 case, which returns true
                // early.
                return false;
            }

            @Override
            public void onPrepared(int duration, int videoWidth, int videoHeight) {
                EvveVelLog.i(LiveBasePlayer.LOG_TAG, "onPrepared, videoWidth = [" + videoWidth + "], videoHeight = [" + videoHeight + "]");
                LiveBasePlayer.this.videoWidth = videoWidth;
                LiveBasePlayer.this.videoHeight = videoHeight;
                // Content clearly taller than wide switches from the FIT mode set at construction
                // to cropping. A 720x1280 stream gives 864 < 1280 and crops; a 1000x1100 stream
                // gives 1200, which is not below 1100, so it keeps FIT.
                if (((float) videoWidth) * 1.2f < ((float) videoHeight)) {
                    ((PlayerEngine) LiveBasePlayer.this.videoAdapter).setScaleMode(VideoConstant.VideoScaleMode.FIT_WITH_CROPPING);
                }
                // prepared is set before notifyPrepare, so listeners see a prepared player. From
                // here on, buffering info and buffering updates are handled.
                LiveBasePlayer.this.prepared = true;
                LiveBasePlayer.this.notifyPrepare();
            }

            @Override
            public void onStart() {
                EvveVelLog.d(LiveBasePlayer.LOG_TAG, "onStart");
                // The call goes through the overridable hook rather than straight to notifyStart,
                // so subclasses can add to it.
                LiveBasePlayer.this.onStart();
            }

            @Override
            public void onPause() {
                EvveVelLog.d(LiveBasePlayer.LOG_TAG, "onPause ");
                LiveBasePlayer.this.onPause();
            }
        }, i, true);
        // The adapter's view is the Apollo VideoView. It is added at 1x1 pixel and only gets a
        // real size and place from setPosition.
        VideoView player = (VideoView) ((PlayerEngine) this.videoAdapter).asView();
        ((PlayerEngine) this.videoAdapter).setScaleMode(VideoConstant.VideoScaleMode.FIT);
        player.setBackgroundColor(0);
        addView(player, 1, 1);
        player.getMediaView().addListener(new MediaPlayerListenerNullImpl() {
            @Override
            public void onMessage(int msgId, int param1, Object param2) {
                super.onMessage(msgId, param1, param2);
                // Message 8 closes the little window and goes through notifyExitLittleWin. Message
                // 73 arrives after the window has been entered and fires onEnterLittleWin. Other
                // ids only reach the superclass handler.
                if (msgId != 8) {
                    if (msgId == 73) {
                        for (IULivePlayerListener l : LiveBasePlayer.this.listeners) {
                            if (l != null) {
                                l.onEnterLittleWin();
                            }
                        }
                        EvveVelLog.i(LiveBasePlayer.LOG_TAG, "onMessage MSG_ON_AFTER_ENTER_LITTLE_WINDOW");
                    }
                } else {
                    LiveBasePlayer.notifyExitLittleWin(LiveBasePlayer.this);
                    EvveVelLog.i(LiveBasePlayer.LOG_TAG, "onMessage MSG_EXIT_LITTLE_WIN_CMD");
                }
            }
        });
        configureOptions();
        MessageData data = MessageData.obtain();
        data.put(98, this.bTypeCode);
        data.put(97, this.bType2);
        data.put(23, Integer.valueOf(i));
        PlayerConfigUtil.setPlayer(i, data);
        this.roomId = roomId;
        this.pageUri = pageUri2;
        // The session is fetched for roomId and reset before this player reports any timings to
        // it.
        this.session = LiveRoomStats.getPlayerSession(roomId);
        this.session.reset();
        this.playSpeedEnabled = VideoUtil.isPlaySpeedEnabled();
        // With play speed enabled, the range runs from PlaySpeedConfig.SPEED_0 up to the highest
        // speed PlaySpeedHelper offers.
        this.maxPlayRate = this.playSpeedEnabled ? PlaySpeedHelper.getAvailableMaxSpeed().getSpeed() : 1.0f;
        if (this.playSpeedEnabled) {
            minRate = PlaySpeedConfig.SPEED_0.getSpeed();
        }
        this.minPlayRate = minRate;
        // The remote switch evvevel_live_little_win_style_enable, true by default, chooses the
        // style passed to both enterLittleWindow and exitLittleWindow.
        this.littleWinStyle = PelreTo.getBoolean("evvevel_live_little_win_style_enable", true) ? "quark_live" : "normal";
    }

    /** The engine started playing: tells the listeners. Subclasses add to it. */
    protected void onStart() {
        notifyStart();
    }

    /** The engine paused: tells the listeners. */
    protected void onPause() {
        notifyPause();
    }

    /** play() on a prepared player: playback goes on where it stopped. */
    protected void onResume() {
    }

    /** stop() ended the stream: tells the listeners. */
    protected void onStop() {
        for (IULivePlayerListener l : this.listeners) {
            if (l != null) {
                l.onStop();
            }
        }
    }

    /** The player's state changed (-1 with extra 0: stopped). */
    protected void onStateChanged(int state, int extra) {
        EvveVelLog.i(LOG_TAG, "onStateChanged, state = [" + state + "], extra = [" + extra + "]");
    }

    /**
     * Completion clears started so that a replay reports onStart again; prepared is left as it is.
     */
    protected void notifyCompletion() {
        EvveVelLog.d(LOG_TAG, "onCompletion");
        this.started = false;
        for (IULivePlayerListener l : this.listeners) {
            if (l != null) {
                l.onComplete();
            }
        }
    }

    /**
     * Errors also clear started, and extra is passed to listeners as a string.
     */
    protected void notifyError(int what, int extra) {
        EvveVelLog.i(LOG_TAG, "callbackOnError, what = [" + what + "], extra = [" + extra + "]");
        this.started = false;
        for (IULivePlayerListener l : this.listeners) {
            if (l != null) {
                l.onError(what, String.valueOf(extra));
            }
        }
    }

    protected void notifyPause() {
        // A pause is reported only for a prepared, started player, and it clears started, so
        // repeated engine pauses produce one onPause.
        if (this.prepared && this.started) {
            this.started = false;
            for (IULivePlayerListener l : this.listeners) {
                if (l != null) {
                    l.onPause();
                }
            }
        }
    }

    protected void notifyPrepare() {
        for (IULivePlayerListener l : this.listeners) {
            if (l != null) {
                l.onPrepare();
            }
        }
    }

    protected void notifyStart() {
        // started makes onStart fire once per run. notifyPause, notifyCompletion, notifyError,
        // stop and a url change clear it.
        if (!this.started) {
            this.started = true;
            for (IULivePlayerListener l : this.listeners) {
                if (l != null) {
                    l.onStart();
                }
            }
        }
    }

    @Override
    public void destroy() {
        EvveVelLog.i(LOG_TAG, "destroy() called");
        // The adapter is stopped and destroyed, and listeners are cleared, only when an adapter
        // exists; the session is told to stop in either case.
        if (this.videoAdapter != null) {
            ((PlayerEngine) this.videoAdapter).stop();
            this.videoAdapter.destroy();
            this.listeners.clear();
        }
        this.session.stopPlay();
    }

    @Override
    public void addPlayerListener(IULivePlayerListener listener) {
        // Nulls and duplicates are accepted, and a listener added twice is notified twice.
        this.listeners.add(listener);
    }

    @Override
    public void enterLittleWin() {
        EvveVelLog.i(LOG_TAG, "enterLittleWin");
        ((PlayerEngine) this.videoAdapter).setTitleAndPageURI("evvevel", this.pageUri);
        // The default window is 9:16 portrait with width littleWinWidth. When the video size is
        // known, the shorter side becomes littleWinWidth and the longer side keeps the aspect
        // ratio, with integer division rounding down. With littleWinWidth at 300 px, a 1280x720
        // stream gives 533x300, a 720x1280 stream gives 300x533, and a square stream gives
        // 300x300.
        int width = littleWinWidth;
        int height = (width * 16) / 9;
        // Only positive sizes are used, which also keeps the divisions below from dividing by
        // zero. The window is anchored at the bottom-right: x is the device width minus the window
        // width minus littleWinRightMargin, and y is the device height minus the window height
        // minus littleWinBottomMargin.
        if (this.videoWidth > 0 && this.videoHeight > 0) {
            if (this.videoWidth > this.videoHeight) {
                width = (this.videoWidth * littleWinWidth) / this.videoHeight;
                height = littleWinWidth;
            } else {
                width = littleWinWidth;
                height = (this.videoHeight * littleWinWidth) / this.videoWidth;
            }
        }
        ((PlayerEngine) this.videoAdapter).enterLittleWindow((ScreenMetrics.instance.getDeviceWidth() - width) - littleWinRightMargin, (ScreenMetrics.instance.getDeviceHeight() - height) - littleWinBottomMargin, width, height, this.littleWinStyle);
    }

    /**
     * Called by the engine message listener set up in the constructor when message 8 arrives, to
     * send onExitLittleWin to this player's listeners.
     */
    static void notifyExitLittleWin(LiveBasePlayer player) {
        for (IULivePlayerListener l : player.listeners) {
            if (l != null) {
                l.onExitLittleWin();
            }
        }
    }

    @Override
    public void exitLittleWin(final boolean resume) {
        EvveVelLog.i(LOG_TAG, "exitLittleWin");
        ((PlayerEngine) this.videoAdapter).exitLittleWindow(this.littleWinStyle);
        // With resume, play is posted to the video view's queue so it runs later rather than
        // inside this call, and only if the player is not already playing. Listeners then get
        // onResumeFullScreen instead of onExitLittleWin.
        if (resume) {
            ((PlayerEngine) this.videoAdapter).asView().post(() -> {
                if (!isPlaying()) {
                    play();
                }
            });
            for (IULivePlayerListener l : this.listeners) {
                if (l != null) {
                    l.onResumeFullScreen();
                }
            }
            return;
        }
        // The engine's exit message, handled in the constructor, also sends onExitLittleWin
        // through notifyExitLittleWin.
        for (IULivePlayerListener l2 : this.listeners) {
            if (l2 != null) {
                l2.onExitLittleWin();
            }
        }
    }

    /**
     * Position and duration both read 0 when there is no adapter.
     */
    public int getCurrentPosition() {
        VideoViewAdapter videoViewAdapter = this.videoAdapter;
        if (videoViewAdapter != null) {
            return ((PlayerEngine) videoViewAdapter).getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        VideoViewAdapter videoViewAdapter = this.videoAdapter;
        if (videoViewAdapter != null) {
            return ((PlayerEngine) videoViewAdapter).getDuration();
        }
        return 0;
    }

    public String getPlayUrl() {
        return this.playUrl;
    }

    @Override
    public boolean isPlaying() {
        VideoViewAdapter videoViewAdapter = this.videoAdapter;
        return videoViewAdapter != null && ((PlayerEngine) videoViewAdapter).isPlaying();
    }

    @Override
    public void pause() {
        EvveVelLog.i(LOG_TAG, "pause ");
        VideoViewAdapter videoViewAdapter = this.videoAdapter;
        // Pausing only a playing engine keeps session.pausePlay from being recorded for an idle
        // player. Listeners hear onPause later, from the engine's onPause callback.
        if (videoViewAdapter != null && ((PlayerEngine) videoViewAdapter).isPlaying()) {
            this.videoAdapter.pause();
            this.session.pausePlay();
        }
    }

    @Override
    public void play() {
        EvveVelLog.i(LOG_TAG, "play() called");
        // Without an Apollo version, the upgrade listener waits, and on success it sets the url
        // again and calls play. onResume runs only when play restarts an already prepared stream,
        // and the session marks a play start on both paths.
        if (isApolloPlayerAvailable()) {
            VideoViewAdapter videoViewAdapter = this.videoAdapter;
            if (videoViewAdapter != null) {
                videoViewAdapter.start();
                if (this.prepared) {
                    onResume();
                }
            }
        } else {
            UpgradeNotifier.getInstance().addListener(this.upgradeListener);
            UpgradeNotifier.getInstance().startCheck();
        }
        this.session.markPlayStart();
    }

    @Override
    public void preload() {
        EvveVelLog.d(LOG_TAG, "preload()");
    }

    @Override
    public void seek(int timeMs) {
    }

    @Override
    public void setAdaptiveStreamEnable(boolean enable) {
    }

    @Override
    public void setAdaptiveStreamInfo(String streamInfo) {
    }

    @Override
    public void setBuffer(float min, float max) {
        // min and max are multiplied by 1,000,000 for the microsecond options, so min 0.5 and max
        // 2 become 500000.0 and 2000000.0. The limit is set only if the remote switch is on, min
        // is positive and max is above min; otherwise the call changes nothing.
        float limitMax = 1.0E6f * max;
        float limitMin = 1000000.0f * min;
        if (PelreTo.getBoolean("evvevel_player_dl_buffer_limit_open", false) && limitMin > 0.0f && limitMax > limitMin) {
            ((PlayerEngine) this.videoAdapter).setOption("rw.instance.dl_buffer_limit_open", "1");
            ((PlayerEngine) this.videoAdapter).setOption("rw.instance.dl_buffer_max_time_us", String.valueOf(limitMax));
            ((PlayerEngine) this.videoAdapter).setOption("rw.instance.dl_buffer_min_time_us", String.valueOf(limitMin));
            EvveVelLog.i(LOG_TAG, "setBuffer() called with: min = [" + min + "], max = [" + max + "]");
        }
    }

    @Override
    public void setMute(boolean mute) {
        EvveVelLog.i(LOG_TAG, "setMute mute=" + mute);
        if (this.videoAdapter != null) {
            float f = 1.0f;
            // Left and right volumes are both 1.0 when unmuted and both 0.0 when muted.
            float volume = !mute ? 1.0f : 0.0f;
            if (mute) {
                f = 0.0f;
            }
            ((PlayerEngine) this.videoAdapter).setVolume(volume, f);
        }
    }

    @Override
    public void setPlayRate(float playRate2) {
        // The rate must lie within [minPlayRate, maxPlayRate] inclusive and speed must be enabled;
        // otherwise neither the stored rate nor the engine option changes.
        if (this.playSpeedEnabled && this.minPlayRate <= playRate2 && playRate2 <= this.maxPlayRate) {
            this.playRate = playRate2;
            ((PlayerEngine) this.videoAdapter).setOption("rw.instance.set_playback_speed", String.valueOf(playRate2));
        }
    }

    @Override
    public float getPlayRate() {
        return this.playRate;
    }

    @Override
    public float[] getPlayRateRange() {
        // A new array is built on each call, so callers may change it.
        return new float[]{this.minPlayRate, this.maxPlayRate};
    }

    public int getVideoHeight() {
        return this.videoHeight;
    }

    public int getVideoWidth() {
        return this.videoWidth;
    }

    @Override
    public void setPosition(Rect position) {
        EvveVelLog.i(LOG_TAG, "setPosition() called with: rect = [" + position + "]");
        // Empty or inverted rects are ignored. Gravity 51 is Gravity.TOP | Gravity.LEFT, so the
        // margins place the view at the rect's left and top inside this layout.
        if (this.videoAdapter != null && position.width() > 0 && position.height() > 0) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(position.width(), position.height());
            params.gravity = 51;
            params.leftMargin = position.left;
            params.topMargin = position.top;
            ((PlayerEngine) this.videoAdapter).asView().setLayoutParams(params);
        }
    }

    @Override
    public void setShow(final boolean isShow) {
        EvveVelLog.i(LOG_TAG, "setShow() called with: isShow = [" + isShow + "]");
        // The engine is hidden at once, while this layout's visibility change is posted to its
        // queue; 0 and 8 are View.VISIBLE and View.GONE.
        this.videoAdapter.setHidden(true ^ isShow);
        post(() -> setVisibility(isShow ? 0 : 8));
    }

    @Override
    public void setUrl(String videoUrl) {
        // Empty urls and the url already set are ignored. Switching away from a previous url stops
        // the engine and clears the three state flags, but unlike stop() it does not call onStop.
        if (!TextUtils.isEmpty(videoUrl) && !TextUtils.equals(this.playUrl, videoUrl)) {
            EvveVelLog.i(LOG_TAG, "setUrl() called with: videoUrl = [" + videoUrl + "]");
            if (StringUtils2.isNotEmpty(this.playUrl)) {
                ((PlayerEngine) this.videoAdapter).stop();
                this.started = false;
                this.prepared = false;
                this.buffering = false;
            }
            this.playUrl = videoUrl;
            // Without Apollo only the url is kept; the upgrade listener later clears it and calls
            // setUrl again with the same url, so the path is set then.
            if (isApolloPlayerAvailable()) {
                configureOptions();
                ((PlayerEngine) this.videoAdapter).setVideoPath(this.playUrl, null);
                ((PlayerEngine) this.videoAdapter).setTitleAndPageURI("evvevel", this.pageUri);
            }
            // The session records the url even when Apollo is missing and only the url was kept.
            this.session.setStreamUrl(this.playUrl);
        }
    }

    @Override
    public void stop() {
        // Does nothing before a url is set. Otherwise it stops the engine, clears the state flags
        // and then calls onStop, which tells the listeners.
        if (StringUtils2.isNotEmpty(this.playUrl) && this.videoAdapter != null) {
            EvveVelLog.i(LOG_TAG, "stop");
            ((PlayerEngine) this.videoAdapter).stop();
            this.started = false;
            this.prepared = false;
            this.buffering = false;
            onStop();
        }
    }

    private boolean isApolloPlayerAvailable() {
        // Apollo counts as available when ApolloSDK reports a non-empty version string.
        return !TextUtils.isEmpty(ApolloSDK.getVersion());
    }
}
