/*
 * Wraps one engine-backed video view in a FrameLayout and turns the engine's callbacks into a
 * simpler stream of PlayerListener events: prepare, start, first frame, buffering, progress,
 * pause, completion and error. The constructor builds the view, attaches the event listener and
 * applies PlayerDisplayConfig options. setUrl hands the engine its data source, play starts it,
 * and pause or setShow control it afterwards. Engine callbacks update the shared flags prepared,
 * playing, bufferingStarted, buffering and error, and the notify methods read those flags to drop
 * duplicate or premature events. A java.util.Timer polls position and duration from preparation or
 * a later start until pause, error, completion, hiding or detach, and it restarts on re-attach
 * only if detach was what stopped it.
 */
package com.alrivik.feature.aivideo.player;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.MelvaLor.Apollo.ApolloSDK;
import com.uc.apollo.media.MediaPlayerListenerNullImpl;
import com.uc.apollo.widget.VideoView;
import com.alrivik.feature.video.MediaPlayerListenerBase;
import com.alrivik.feature.video.PlayerConfigUtil;
import com.alrivik.feature.video.VideoViewAdapter;
import com.alrivik.feature.video.PlayerEngine;
import com.alrivik.feature.video.VideoViewFactory;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.PlaySpeedConfig;
import com.alrivik.feature.video.player.apolloso.UpgradeNotifier;
import com.alrivik.feature.video.player.view.playspeed.PlaySpeedHelper;
import com.ucweb.common.util.thread.ThreadManager;

import app.aistudio.AiStudioLog;
import cms.PelreTo;
import app.util5.StringUtils2;
import video.settings.PlayerOptionHelper;
import app.video.VideoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AiVideoPreviewPlayer extends FrameLayout {
    /**
     * Used for both ends of the rate range when the play-speed feature is off, so the range
     * reported is then 1.0 to 1.0.
     */
    private static final float DEFAULT_MIN_PLAY_RATE = 1.0f;

    /**
     * Receivers of every event this class emits; null entries are skipped at each dispatch.
     */
    protected final List<PlayerListener> listeners = new ArrayList<>();

    protected String playUrl;
    protected VideoViewAdapter videoPlayer;
    private Timer progressTimer;
    /**
     * True only when the last detach cancelled a running poll; any other stop clears it, so
     * re-attaching after a pause does not resume polling.
     */
    private boolean timerStoppedByDetach;
    protected boolean prepared;
    protected boolean buffering;
    /**
     * Set when the engine reports a buffering start after preparation; buffering itself turns true
     * only if the delayed handleBufferStart still finds this set.
     */
    protected boolean bufferingStarted;
    protected boolean playing;
    protected boolean error;
    private boolean showing = true;
    /**
     * Accumulated elapsed-realtime ms of playback, added on each pause from the start timestamp
     * held in eventListener.
     */
    private long playedTime = 0;
    /**
     * Refreshed from the engine on prepare and on every progress poll.
     */
    private long durationMs;
    protected int videoWidth;
    protected int videoHeight;
    private PlayerDisplayConfig playerConfig;

    /**
     * Read once in the constructor; when false, setPlayRate ignores every value.
     */
    protected boolean rateAdjustable;
    private float playRate = 1.0f;
    /**
     * Fixed at construction: the lowest and highest speeds the speed helpers allow when rate
     * change is on, otherwise both 1.0.
     */
    private final float minPlayRate;
    private final float maxPlayRate;

    /**
     * Listener on the media view itself; it only logs the two messages it recognises and otherwise
     * defers to the null implementation.
     */
    private final MediaPlayerListenerNullImpl mediaListener = new MediaPlayerListenerNullImpl() {
        @Override
        public void onMessage(int msgId, int param1, Object param2) {
            super.onMessage(msgId, param1, param2);
            if (msgId == 8) {
                AiStudioLog.logInfo("RenvaVanVideoPlayer", "onMessage MSG_EXIT_LITTLE_WIN_CMD");
            } else if (msgId == 73) {
                AiStudioLog.logInfo("RenvaVanVideoPlayer", "onMessage MSG_ON_AFTER_ENTER_LITTLE_WINDOW");
            }
        }
    };

    /**
     * Receives the engine callbacks given to VideoViewFactory and maps them onto the state flags
     * and notify methods of the outer class.
     */
    private final MediaPlayerListenerBase.MediaEventListener eventListener =
            new MediaPlayerListenerBase.MediaEventListener() {

                // Elapsed-realtime ms at the last onStart, 0 while not counting; onPause adds the
                // span to playedTime and clears it, so a second pause in a row adds nothing.
                private long playStartTime = 0;

                @Override
                public void onStart() {
                    AiStudioLog.logInfo("RenvaVanVideoPlayer", "onStart " + getArticleDesc());
                    playStartTime = SystemClock.elapsedRealtime();
                    notifyStart();
                }

                @Override
                public void onPrepared(int duration, final int videoWidth, final int videoHeight) {
                    AiStudioLog.logInfo("RenvaVanVideoPlayer", "onPrepared, videoWidth = [" + videoWidth + "], videoHeight = [" + videoHeight + "], article = [" + getArticleDesc() + "]");
                    // Cached so the getters answer without querying the engine; the scale mode is
                    // forced back to FIT here, replacing any mode setupConfig applied.
                    durationMs = duration;
                    AiVideoPreviewPlayer.this.videoWidth = videoWidth;
                    AiVideoPreviewPlayer.this.videoHeight = videoHeight;
                    VideoViewAdapter player = videoPlayer;
                    if (player != null) {
                        ((PlayerEngine) player).setScaleMode(VideoConstant.VideoScaleMode.FIT);
                    }
                    // Set before notifyPrepared so that its prepared check starts the progress
                    // poll.
                    prepared = true;
                    notifyPrepared();
                }

                @Override
                public boolean onInfo(int what, int extra, long recall_handle, String recall_string, HashMap<String, String> ext_info) {
                    // Returns false for every code except a premature or repeated buffering start.
                    switch (what) {
                        // Both codes are treated as the first rendered frame and fan out
                        // onFirstFrame to listeners.
                        case 626:
                        case 3: {
                            AiStudioLog.logInfo("RenvaVanVideoPlayer", "onFirstFrameRender " + getArticleDesc());
                            for (PlayerListener listener : listeners) {
                                if (listener != null) {
                                    listener.onFirstFrame();
                                }
                            }
                            return false;
                        }
                        case 701: {
                            // A buffering start before preparation, or a second one before the
                            // matching end, is swallowed by returning true.
                            if (prepared && !bufferingStarted) {
                                AiStudioLog.logIfEnabled("RenvaVanVideoPlayer", "media_info_buffering_start", false);
                                bufferingStarted = true;
                            } else {
                                return true;
                            }
                            long currTime = System.currentTimeMillis();
                            // Example: play() at time T sets playDeadline to T+1000; a stall
                            // reported at T+300 reaches listeners after 700 ms, one at T+1500 at
                            // once.
                            if (currTime >= playDeadline) {
                                handleBufferStart();
                                break;
                            }
                            // Report the buffering only once the start grace period has passed
                            ThreadManager.postDelayed(2, () -> handleBufferStart(), playDeadline - currTime);
                            break;
                        }
                        case 702: {
                            // An end counts only after a counted start; buffering is cleared and
                            // onBufferEnd sent only if the delayed start already fired, so a short
                            // stall inside the grace period produces no events.
                            if (!prepared || !bufferingStarted) return false;
                            AiStudioLog.logIfEnabled("RenvaVanVideoPlayer", "media_info_buffering_end", false);
                            bufferingStarted = false;
                            if (buffering) {
                                buffering = false;
                                AiStudioLog.logIfEnabled("RenvaVanVideoPlayer", "handleBufferEnd", false);
                                for (PlayerListener listener : listeners) {
                                    if (listener != null) {
                                        listener.onBufferEnd();
                                    }
                                }
                            }
                            break;
                        }
                        case 601: {
                            // This info code reaches listeners as an error with what -5 and extra
                            // 1, which also stops polling.
                            notifyError(-5, 1);
                            break;
                        }
                    }
                    return false;
                }

                private void handleBufferStart() {
                    // Runs later on the posted path; if the matching end came first,
                    // bufferingStarted is already false and nothing is reported.
                    if (!bufferingStarted) {
                        return;
                    }
                    buffering = true;
                    AiStudioLog.logIfEnabled("RenvaVanVideoPlayer", "handleBufferStart", false);
                    for (PlayerListener listener : listeners) {
                        if (listener != null) {
                            listener.onBufferStart();
                        }
                    }
                }

                @Override
                public boolean onError(int what, int extra, String ext_info) {
                    AiStudioLog.logInfo("RenvaVanVideoPlayer", "onError, what = [" + what + "], extra = [" + extra + "]");
                    notifyError(what, extra);
                    // Always returns true after listeners hear the error through notifyError.
                    return true;
                }

                @Override
                public void onCompletion() {
                    notifyCompletion();
                }

                @Override
                public void onBufferingUpdate(int percent) {
                    // Percent updates reach listeners only between a counted buffering start and
                    // its end.
                    if (prepared && bufferingStarted) {
                        for (PlayerListener listener : listeners) {
                            if (listener != null) {
                                listener.onBuffering(percent);
                            }
                        }
                    }
                }

                @Override
                public void onPause() {
                    AiStudioLog.logInfo("RenvaVanVideoPlayer", "onPause " + getArticleDesc());
                    if (playStartTime > 0) {
                        playedTime += SystemClock.elapsedRealtime() - playStartTime;
                        playStartTime = 0;
                    }
                    notifyPause();
                }
            };

    private String getArticleDesc() {
        return "";
    }

    /**
     * Wall-clock ms set to one second after each play() call; buffering starts before it are held
     * back until it.
     */
    private long playDeadline;

    private boolean isApolloPlayerAvailable() {
        // An empty SDK version string marks the engine as unavailable, which makes play() start an
        // upgrade check.
        return !TextUtils.isEmpty(ApolloSDK.getVersion());
    }

    private final UpgradeNotifier.Listener apolloCallback = new UpgradeNotifier.Listener() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFail() {
        }
    };

    /**
     * 构造函数，创建实例
     */
    public AiVideoPreviewPlayer(Context context) {
        // Uses a fresh default PlayerDisplayConfig.
        this(context, new PlayerDisplayConfig());
    }

    public AiVideoPreviewPlayer(Context context, @Nullable PlayerDisplayConfig config) {
        super(context);
        // 获取VideoViewAdapter实例
        VideoViewAdapter player = VideoViewFactory.createVideoView(context, eventListener, PlayerConfigUtil.nextPlayerId(), true);
        // The adapter and its view are created once and kept for the life of this layout; the view
        // fills the layout from the top-start corner.
        videoPlayer = player;
        VideoView view = (VideoView) ((PlayerEngine) videoPlayer).asView();
        ((PlayerEngine) player).setScaleMode(VideoConstant.VideoScaleMode.FIT);
        view.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.START | Gravity.TOP;
        addView(view, params);
        // Adds the message-logging listener to the media view alongside the engine event listener
        // given to the factory.
        view.getMediaView().addListener(mediaListener);

        // Runs before the rate fields are set; it only touches engine options and playerConfig.
        setupConfig(config);
        rateAdjustable = VideoUtil.isPlaySpeedEnabled();
        // With speed enabled the range runs from SPEED_0's value up to the helper's maximum
        // available speed; otherwise both ends are 1.0.
        maxPlayRate = rateAdjustable ? PlaySpeedHelper.getAvailableMaxSpeed().getSpeed() :
                DEFAULT_MIN_PLAY_RATE;
        minPlayRate = rateAdjustable ? PlaySpeedConfig.SPEED_0.getSpeed() :
                DEFAULT_MIN_PLAY_RATE;
    }

    /**
     * 启动进度轮询
     */
    private void startProgressTimer() {
        // A running timer is kept, so repeated start, prepare or show events never create a second
        // poll.
        if (progressTimer != null) {
            return;
        }
        progressTimer = new Timer();
        TimerTask progressTask = new ProgressTask(this);
        // First poll 100 ms after start, then every 300 ms, on the Timer's own background thread.
        progressTimer.schedule(progressTask, 100, 300);
    }

    /** The progress poll of one player; PlayerProgressRunnable reads its player. */
    static final class ProgressTask extends TimerTask {
        /**
         * Held by the timer until it is cancelled.
         */
        final AiVideoPreviewPlayer player;

        ProgressTask(AiVideoPreviewPlayer player) {
            this.player = player;
        }

        @Override
        public void run() {
            // Hands each tick to ThreadManager rather than reading the player on the timer thread.
            ThreadManager.post(new PlayerProgressRunnable(this));
        }
    }

    /**
     * 停止进度轮询
     */
    private void stopProgressTimer() {
        // Every stop clears the detach marker; onDetachedFromWindow sets it again afterwards when
        // it was the one stopping a live poll.
        timerStoppedByDetach = false;
        if (progressTimer != null) {
            // A cancelled Timer cannot be reused, so the field is nulled to let startProgressTimer
            // build a new one.
            progressTimer.cancel();
            progressTimer = null;
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only the poll that the last detach stopped.
        if (timerStoppedByDetach) {
            startProgressTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Sampled before stopProgressTimer, which resets timerStoppedByDetach, so the order of
        // these three lines matters.
        boolean polling = progressTimer != null;
        stopProgressTimer();
        timerStoppedByDetach = polling;
        super.onDetachedFromWindow();
    }

    /**
     * Called once per poll tick; re-reads the duration each time and passes both values to
     * listeners in ms.
     */
    static void notifyProgress(AiVideoPreviewPlayer player) {
        int progress = player.getCurrentPosition();
        player.durationMs = player.getDuration();
        for (PlayerListener listener : player.listeners) {
            if (listener != null) {
                listener.onProgress(progress, player.durationMs);
            }
        }
    }

    /**
     * 获取播放器当前播放进度
     */
    public int getCurrentPosition() {
        if (videoPlayer != null) {
            return ((PlayerEngine) videoPlayer).getCurrentPosition();
        }
        return 0;
    }

    /**
     * 获取时长
     */
    public int getDuration() {
        if (videoPlayer != null) {
            return ((PlayerEngine) videoPlayer).getDuration();
        }
        return 0;
    }

    public float getPlayRate() {
        return playRate;
    }

    public float[] getPlayRateRange() {
        // Each call returns a fresh array holding minimum then maximum.
        return new float[]{minPlayRate, maxPlayRate};
    }

    /**
     * 获取播放地址
     *
     * @return 播放地址
     */
    public String getPlayUrl() {
        return playUrl;
    }

    public PlayerDisplayConfig getPlayerConfig() {
        return playerConfig;
    }

    public VideoConstant.VideoViewType getPlayerType() {
        if (videoPlayer == null) {
            return VideoConstant.VideoViewType.UNKNOWN;
        }
        return ((PlayerEngine) videoPlayer).getViewType();
    }

    /**
     * 视频实际高度
     *
     * @return int szie
     */
    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * 视频实际宽度
     *
     * @return int size
     */
    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * 播放器status
     */
    public boolean isBuffering() {
        // True only after the start grace period let a buffering start through, until the matching
        // end or the next start.
        return buffering;
    }

    public boolean isError() {
        return error;
    }

    /**
     * Asks the engine directly instead of the playing flag, which follows callbacks.
     */
    public boolean isPlaying() {
        if (videoPlayer != null) {
            return ((PlayerEngine) videoPlayer).isPlaying();
        }
        return false;
    }

    /**
     * Last value given to setShowing; starts true.
     */
    public boolean isShowing() {
        return showing;
    }

    protected void notifyCompletion() {
        AiStudioLog.logInfo("RenvaVanVideoPlayer", "onCompletion");
        for (PlayerListener listener : listeners) {
            if (listener != null) {
                listener.onComplete();
            }
        }
        // Polling stops after listeners are told.
        stopProgressTimer();
    }

    protected void notifyError(int what, int extra) {
        AiStudioLog.logInfo("RenvaVanVideoPlayer", "callbackOnError, what = [" + what + "], extra = [" + extra + "]");
        // Clearing playing lets the next onStart pass notifyStart's guard; error stays true until
        // that start.
        this.playing = false;
        this.error = true;
        for (PlayerListener listener : listeners) {
            if (listener != null) {
                listener.onError(what, String.valueOf(extra));
            }
        }
        stopProgressTimer();
    }

    protected void notifyPause() {
        // Pauses before preparation or while already paused send nothing and leave polling as it
        // is.
        if (prepared && playing) {
            playing = false;
            for (PlayerListener listener : listeners) {
                if (listener != null) {
                    listener.onPause();
                }
            }
            stopProgressTimer();
        }
    }

    protected void notifyPrepared() {
        for (PlayerListener listener : listeners) {
            if (listener != null) {
                listener.onPrepare();
            }
        }
        // On the onPrepared path prepared was just set, so polling begins at preparation even
        // before playback starts.
        if (prepared) {
            // 启动进度轮询线程
            startProgressTimer();
        }
    }

    protected void notifyStart() {
        // Duplicate starts are ignored; a start clears earlier error and buffering state before
        // listeners hear it.
        if (playing) {
            return;
        }
        playing = true;
        error = false;
        buffering = false;
        for (PlayerListener listener : listeners) {
            if (listener != null) {
                listener.onStart();
            }
        }
        // A start before preparation leaves starting the poll to notifyPrepared.
        if (prepared) {
            // 启动进度轮询线程
            startProgressTimer();
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        AiStudioLog.logInfo("RenvaVanVideoPlayer", "pause " + getArticleDesc());
        if (videoPlayer != null) {
            // Listeners learn of the pause only when the engine calls back onPause.
            videoPlayer.pause();
        }
    }

    public void play() {
        AiStudioLog.logInfo("RenvaVanVideoPlayer", "play() called " + getArticleDesc());

        // A missing engine version starts an upgrade check, but play still goes on to start the
        // engine.
        if (!isApolloPlayerAvailable()) {
            AiStudioLog.logInfo("RenvaVanVideoPlayer", "forceUpdateApolloSo");
            UpgradeNotifier.getInstance().addListener(apolloCallback);
            UpgradeNotifier.getInstance().startCheck();
        }

        // Restarts the one-second buffering grace window on every call.
        playDeadline = System.currentTimeMillis() + 1000;
        if (videoPlayer != null) {
            // The begin time is handed to the engine on the first play() only.
            if (!playBeginReported) {
                playBeginReported = true;
                long apolloTimeMs = ApolloSDK.getApolloTimeMs();
                PlayerOptionHelper.setStringOption(videoPlayer, "rw.instance.set_play_begin_time_ms", String.valueOf(apolloTimeMs));
                AiStudioLog.logInfo("RenvaVanVideoPlayer", "play, setPlayBeginTimeMs:" + apolloTimeMs);
            }
            videoPlayer.start();
        }
    }

    public void setCreateQkVfWindowTime(long qkVfBeginTime) {
        if (qkVfBeginTime > 0 && videoPlayer != null) {
            long qkVfEndTime = ApolloSDK.getApolloTimeMs();
            // Example: a begin time of 5000 and engine time 5450 now give b_startDurMs=450; a
            // non-positive begin time records nothing.
            long startDurMs = qkVfEndTime - qkVfBeginTime;
            VideoUtil.addStat(videoPlayer, "b_startDurMs=" + startDurMs);
            VideoUtil.addStat(videoPlayer, "qkvf_firstVideo=1");
            AiStudioLog.logInfo("RenvaVanVideoPlayer", "play, b_startDurMs:" + startDurMs);
        }
    }

    /**
     * 设置静音
     */
    public void setMute(boolean mute) {
        AiStudioLog.logInfo("RenvaVanVideoPlayer", "setMute mute=" + mute);
        // Muting sets both channels to 0, unmuting to full volume 1.
        float volume = mute ? 0 : 1;
        if (videoPlayer != null) {
            ((PlayerEngine) videoPlayer).setVolume(volume, volume);
        }
    }

    /**
     * Set by the first play() call and never cleared.
     */
    private boolean playBeginReported = false;

    public void setPlayRate(float rate) {
        // Disabled or out-of-range requests are dropped silently; with a range of 0.5 to 2.0, a
        // request of 2.5 leaves playRate unchanged.
        if (rateAdjustable && minPlayRate <= rate && rate <= maxPlayRate) {
            // Stored even when no engine exists, so getPlayRate reflects the accepted request.
            playRate = rate;
            if (videoPlayer != null) {
                String key = "rw.instance.set_playback_speed";
                String value = String.valueOf(rate);
                ((PlayerEngine) videoPlayer).setOption(key, value);
            }
        }
    }

    public void setShouldDisplayCover(PlayerConfig config) {
        //NOP
    }

    public void setShow(boolean isShow) {
        if (videoPlayer != null) {
            AiStudioLog.logInfo("RenvaVanVideoPlayer", "setShow() called with: isShow = [" + isShow + "]");
            // The engine is hidden at once, while the visibility change is posted and lands on a
            // later pass of the view's message queue.
            videoPlayer.setHidden(!isShow);
        }
        post(() -> setVisibility(isShow ? View.VISIBLE : View.GONE));
    }

    public void setShowing(boolean showing) {
        // Showing restarts polling even when paused or unprepared; hiding stops it.
        this.showing = showing;
        if (this.showing) {
            startProgressTimer();
        } else {
            stopProgressTimer();
        }
    }

    /**
     * 设置播放地址
     */
    public void setUrl(String videoUrl) {
        // Empty URLs and the URL already set are ignored, so repeated calls do not restart the
        // source.
        if (TextUtils.isEmpty(videoUrl) || TextUtils.equals(playUrl, videoUrl)) {
            return;
        }
        AiStudioLog.logInfo("RenvaVanVideoPlayer", "setUrl() called with: videoUrl = [" + videoUrl + "]");
        // Only a previous non-blank URL stops the engine first; any throwable from stop is
        // swallowed so the new source is still set.
        if (StringUtils2.isNotBlank(playUrl)) {
            try {
                if (videoPlayer != null) {
                    ((PlayerEngine) videoPlayer).stop();
                }
            } catch (Throwable e) {
            }
        }
        this.playUrl = videoUrl;
        ((PlayerEngine) videoPlayer).setDataSource(videoUrl, null);
    }

    public void setupConfig(PlayerDisplayConfig config) {
        // Null keeps the previous config and engine options.
        if (config == null) {
            return;
        }
        playerConfig = config;
        if (videoPlayer != null) {
            // The config's scale mode replaces FIT until onPrepared sets FIT again.
            VideoConstant.VideoScaleMode mode = playerConfig.getScaleMode();
            ((PlayerEngine) videoPlayer).setScaleMode(mode);
        }
        if (videoPlayer != null) {
            ((PlayerEngine) videoPlayer).setOptionById(3011, "true");
            ((PlayerEngine) videoPlayer).setOptionById(3012, "false");

            // One value from PelreTo, default 500, feeds both the first and the fixed buffer time
            // options.
            final int cmsFbt = PelreTo.getInt("cms_ai_studio_player_fbt", 500);
            String key = "rw.instance.first_buffer_time";
            String value = String.valueOf(cmsFbt);
            ((PlayerEngine) videoPlayer).setOption(key, value);
            key = "rw.instance.fixed_buffer_time";
            value = String.valueOf(cmsFbt);
            ((PlayerEngine) videoPlayer).setOption(key, value);

            key = "rw.instance.set_looping";
            // Looping follows the config's enabled flag, passed as "1" or "0".
            value = playerConfig.getEnabled() ? "1" : "0";
            ((PlayerEngine) videoPlayer).setOption(key, value);
            ((PlayerEngine) videoPlayer).setOption("rw.instance.enable_precise_seek", "1");
        }
    }

    /**
     * Empty type accepted by setShouldDisplayCover, which ignores it.
     */
    public interface PlayerConfig {
    }
}
