/*
 * Wraps an engine-backed video view in a FrameLayout with a poster image on top, and turns engine
 * callbacks into PlayerListener events. openUrl resets per-URL state, hands queued stats and
 * options to the engine, and then either starts playback or prepares without starting.
 * startPlayback first pauses the other managed players. Once the engine is prepared and playing, a
 * Timer posts ProgressTickTask, which reports position changes and pauses playback when the app is
 * backgrounded or the view is hidden. Pausing captures the current frame as the poster, and
 * release stops the engine and marks the player destroyed so that later ticks stop the timer.
 */
package com.talvovex.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import btype.BType2;
import btype.BTypeCode;
import com.uc.apollo.widget.VideoView;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.video.MediaPlayerListenerBase;
import com.alrivik.feature.video.PlayerEngine;
import com.alrivik.feature.video.PlayerConfigUtil;
import com.alrivik.feature.video.VideoViewAdapter;
import com.alrivik.feature.video.VideoViewFactory;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.PlaySpeedConfig;
import com.alrivik.feature.video.player.view.playspeed.PlaySpeedHelper;
import com.ucweb.common.util.thread.ThreadManager;
import util.pool2.MessageData;
import app.video.VideoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The constructor is package-private and is reached through PlayerManager.createPlayer, which also
 * registers the player so that pauseOthers can reach it.
 */
public class ASMediaPlayer extends FrameLayout {

    private final BType2 config;
    private final BTypeCode extraConfig;
    private final float maxPlayRate;
    private final float minPlayRate;
    /**
     * Listeners are called in insertion order, and every dispatch loop skips null entries.
     */
    protected final List<PlayerListener> listeners = new ArrayList<>();
    /**
     * Stats queued by applyParams with now false; openUrl passes them to initPlayerStats and then
     * empties this map.
     */
    private HashMap<String, Object> extraParams = new HashMap<>();
    /**
     * Engine options queued by setOption and setOptions. Nothing here clears the map, so each
     * openUrl reapplies every stored entry.
     */
    private HashMap<String, String> options = new HashMap<>();
    private String pageUri = "";
    private String playId = "";
    private String playUrl = "";
    private boolean preloaded = false;
    private boolean speedSupported;
    /**
     * Set by startPlayback and cleared by reset and onError. Together with preloaded, it makes a
     * repeated preload openUrl do nothing.
     */
    private boolean started = false;
    private boolean buffering;
    private boolean destroyed = false;
    /**
     * Follows the start and pause callbacks so that listeners get one onStart per cycle. isPlaying
     * asks the engine instead of reading this flag.
     */
    private boolean playing;
    private boolean prepared;
    private float playRate = 1.0f;
    private VideoViewAdapter videoPlayer;
    private Timer progressTimer;
    /**
     * Timer period in milliseconds, read only when a new timer is created.
     */
    private long progressPeriod = 300;
    private int currentPosition;
    private long duration;
    private ImageView posterView;
    private int videoHeight;
    private int videoWidth;

    ASMediaPlayer(Context context, @Nullable BType2 sceneId, @Nullable BTypeCode salt, String pageUri) {
        super(context);
        // Engine callbacks read and change player state through the static accessors below.
        MediaPlayerListenerBase.MediaEventListener videolist = new MediaPlayerListenerBase.MediaEventListener() {
            @Override
            public void onStart() {
                ASMediaPlayer.this.onPlaybackStart();
            }

            @Override
            public void onPrepared(int duration, int width, int height) {
                ASMediaPlayer.readPlayId(ASMediaPlayer.this);
                ASMediaPlayer.writeDuration(ASMediaPlayer.this, duration);
                ASMediaPlayer.writeVideoWidth(ASMediaPlayer.this, width);
                ASMediaPlayer.writeVideoHeight(ASMediaPlayer.this, height);
                // prepared has to be true before onPlaybackPrepared runs, because that method
                // starts the progress timer only when the flag is set.
                ASMediaPlayer.writePrepared(ASMediaPlayer.this, true);
                ASMediaPlayer.this.onPlaybackPrepared();
            }

            @Override
            public void onPause() {
                ASMediaPlayer.this.onPlaybackPause();
            }

            @Override
            public boolean onInfo(int what, int extra, long extraValue, String extraMsg, HashMap<String, String> hashMap) {
                switch (what) {
                    // extraValue and extraMsg are sent at once as prerender stats, and then
                    // listeners get onPrerendered.
                    case 3:
                        ASMediaPlayer.readPlayId(ASMediaPlayer.this);
                        Map<String, String> data = new LinkedHashMap<>();
                        data.put("prerender_type", String.valueOf(extraValue));
                        data.put("prerender_cost", extraMsg);

                        ASMediaPlayer.this.applyParams(data, true);
                        for (PlayerListener listener : ASMediaPlayer.this.listeners) {
                            if (listener != null) {
                                listener.onPrerendered();
                            }
                        }
                        break;
                    // Reported to listeners as level -5, code 1. Unlike onError, this leaves
                    // started and preloaded set.
                    case 601:
                        ASMediaPlayer.this.onPlaybackError(-5, 1);
                        break;
                    case 626:
                        ASMediaPlayer.readPlayId(ASMediaPlayer.this);
                        break;
                    case 627:
                        ASMediaPlayer.readPlayId(ASMediaPlayer.this);
                        break;
                    // A buffering phase begins only once prepared and not already buffering.
                    // Otherwise the callback returns true instead of false.
                    case 701:
                        if (ASMediaPlayer.readPrepared(ASMediaPlayer.this) && !ASMediaPlayer.readBuffering(ASMediaPlayer.this)) {
                            ASMediaPlayer.writeBuffering(ASMediaPlayer.this, true);
                            for (PlayerListener listener : ASMediaPlayer.this.listeners) {
                                if (listener != null) {
                                    listener.onBufferStart();
                                }
                            }
                            break;
                        } else {
                            return true;
                        }
                    // Ends a buffering phase only if one was begun, so listeners see matched
                    // onBufferStart and onBufferEnd pairs.
                    case 702:
                        if (ASMediaPlayer.readPrepared(ASMediaPlayer.this) && ASMediaPlayer.readBuffering(ASMediaPlayer.this)) {
                            ASMediaPlayer.writeBuffering(ASMediaPlayer.this, false);
                            for (PlayerListener listener2 : ASMediaPlayer.this.listeners) {
                                if (listener2 != null) {
                                    listener2.onBufferEnd();
                                }
                            }
                            break;
                        }
                        break;
                }
                return false;
            }

            @Override
            public boolean onError(int level, int code, String msg) {
                ASMediaPlayer.readPlayId(ASMediaPlayer.this);
                ASMediaPlayer.this.onPlaybackError(level, code);
                // Clearing started and preloaded lets a later preload openUrl go ahead instead of
                // being ignored.
                ASMediaPlayer.writeStarted(ASMediaPlayer.this, false);
                ASMediaPlayer.writePreloaded(ASMediaPlayer.this, false);
                return true;
            }

            @Override
            public void onBufferingUpdate(int percent) {
                // Percent updates reach listeners only between onBufferStart and onBufferEnd.
                if (ASMediaPlayer.readPrepared(ASMediaPlayer.this) && ASMediaPlayer.readBuffering(ASMediaPlayer.this)) {
                    for (PlayerListener listener : ASMediaPlayer.this.listeners) {
                        if (listener != null) {
                            listener.onBuffering(percent);
                        }
                    }
                }
            }

            @Override
            public void onCompletion() {
                ASMediaPlayer.this.onPlaybackComplete();
            }
        };
        // Null scene id and code fall back to defaults, so config and extraConfig are never null.
        if (sceneId == null) {
            sceneId = BType2.TYPE_2000;
        }
        this.config = sceneId;
        if (salt == null) {
            salt = BTypeCode.CODE_100000;
        }
        this.extraConfig = salt;

        // The same id names the engine view and its registration through
        // PlayerConfigUtil.setPlayer below.
        int moduleType = PlayerConfigUtil.nextPlayerId();
        this.videoPlayer = VideoViewFactory.createVideoView(context, videolist, moduleType, true);
        VideoView videoView = (VideoView) ((PlayerEngine) this.videoPlayer).asView();
        videoView.setBackgroundColor(0);
        videoView.setSurfaceViewOpaque(true);
        // -1 is MATCH_PARENT for both sides. The video view is added first, so the poster, added
        // later, draws over it.
        addView(videoView, -1, -1);

        // This only queues the defaults into options; they reach the engine at openUrl.
        applyDefaultOptions();
        MessageData args = MessageData.obtain();
        args.put(98, salt);
        args.put(97, sceneId);
        args.put(23, moduleType);
        PlayerConfigUtil.setPlayer(moduleType, args);

        this.posterView = new ImageView(getContext());
        this.posterView.setVisibility(8);
        addView(this.posterView, -1, -1);
        // Runs after posterView exists so that the poster gets the matching scale type.
        setVideoScaleMode(VideoConstant.VideoScaleMode.FIT);
        this.pageUri = pageUri;
        this.speedSupported = VideoUtil.isPlaySpeedSupported();
        // Without speed support both bounds are 1.0, and setPlayRate also checks speedSupported,
        // so it accepts nothing.
        this.maxPlayRate = this.speedSupported ? PlaySpeedHelper.getAvailableMaxSpeed().getSpeed() : 1.0f;
        this.minPlayRate = this.speedSupported ? PlaySpeedConfig.SPEED_0.getSpeed() : 1.0f;
    }

    // Accessors used by the player callbacks, the progress task and the frame capture callback.
    static boolean readBuffering(ASMediaPlayer player) {
        return player.buffering;
    }

    static boolean readDestroyed(ASMediaPlayer player) {
        return player.destroyed;
    }

    static boolean readPrepared(ASMediaPlayer player) {
        return player.prepared;
    }

    static String readPlayId(ASMediaPlayer player) {
        return player.playId;
    }

    static void writeBuffering(ASMediaPlayer player, boolean buffering) {
        player.buffering = buffering;
    }

    static void writeDuration(ASMediaPlayer player, long duration) {
        player.duration = duration;
    }

    static void writePreloaded(ASMediaPlayer player, boolean preloaded) {
        player.preloaded = preloaded;
    }

    static void writePrepared(ASMediaPlayer player, boolean prepared) {
        player.prepared = prepared;
    }

    static void writeStarted(ASMediaPlayer player, boolean started) {
        player.started = started;
    }

    static void writeVideoHeight(ASMediaPlayer player, int height) {
        player.videoHeight = height;
    }

    static void writeVideoWidth(ASMediaPlayer player, int width) {
        player.videoWidth = width;
    }

    static void showPoster(ASMediaPlayer player, Bitmap bitmap) {
        player.setPoster(bitmap);
    }

    static void tickProgress(ASMediaPlayer player) {
        player.refreshProgress();
    }

    static void stopTimer(ASMediaPlayer player) {
        player.stopProgressTimer();
    }

    /**
     * Clears per-URL state and hides the poster. Options, listeners, playUrl and playId are kept.
     * Because it also clears destroyed, release must set destroyed after calling it.
     */
    private void reset() {
        setPoster(null);
        this.extraParams.clear();
        this.videoWidth = 0;
        this.videoHeight = 0;
        this.currentPosition = 0;
        this.duration = 0;
        this.started = false;
        this.preloaded = false;
        this.buffering = false;
        this.prepared = false;
        this.playing = false;
        this.destroyed = false;
    }

    private void setPoster(Bitmap poster) {
        this.posterView.setImageBitmap(poster);
        // A null poster both clears the image and hides the view; this is how playback start
        // removes a paused frame.
        this.posterView.setVisibility(poster == null ? View.GONE : View.VISIBLE);
    }

    /**
     * A running timer is kept, so at most one exists. The first tick comes after 100 ms and then
     * every progressPeriod ms. The Timer thread only posts a ProgressTickTask through
     * ThreadManager.
     */
    private void startProgressTimer() {
        if (!this.destroyed) {
            if (this.progressTimer == null) {
                this.progressTimer = new Timer();
                this.progressTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        ThreadManager.post(new ProgressTickTask(ASMediaPlayer.this));
                    }
                }, 100, this.progressPeriod);
            }
        }
    }

    private void stopProgressTimer() {
        if (this.progressTimer != null) {
            this.progressTimer.cancel();
            this.progressTimer = null;
        }
    }

    /**
     * onProgress fires only when the position changed since the last tick. For example, ticks at
     * 1200, 1200 and 1500 ms give two callbacks. Duration is refreshed on every tick.
     */
    private void refreshProgress() {
        int pos = getCurrentPosition();
        this.duration = getDuration();
        if (this.currentPosition != pos) {
            this.currentPosition = pos;
            for (PlayerListener listener : this.listeners) {
                if (listener != null) {
                    listener.onProgress(this.currentPosition, this.duration);
                }
            }
        }
        // Pauses when the app is not in the foreground or this view is not shown. If the engine
        // then reports the pause, onPlaybackPause stops the timer.
        if (!RuntimeSettings.sIsForeground || !isShown()) {
            pausePlayback();
        }
    }

    /**
     * Pauses every other registered player, records whether this start follows a preload, then
     * starts the engine. Does nothing when there is no engine.
     */
    public void startPlayback() {
        if (this.videoPlayer != null) {
            PlayerManager.getInstance().pauseOthers(this);
            Map<String, String> params = new HashMap<>();
            params.put("prerender_call", this.preloaded ? "1" : "0");
            params.put("startplay_call", "1");
            applyParams(params, true);
            this.videoPlayer.start();
            this.started = true;
        }
    }

    /**
     * Duplicate registrations are ignored, so each listener gets each event once.
     */
    public void addListener(PlayerListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * With now true, params go straight to VideoUtil.updateStats. Otherwise they wait in
     * extraParams for the next openUrl, and null is ignored.
     */
    public void applyParams(Map<String, String> params, boolean now) {
        if (now) {
            VideoUtil.updateStats(this.videoPlayer, params);
        } else if (params != null) {
            this.extraParams.putAll(params);
        }
    }

    /**
     * Queued rather than applied: each openUrl pushes them to the engine along with the other
     * options.
     */
    private void applyDefaultOptions() {
        setOption("3011", "true", false);
        setOption("3012", "false", false);
        setOption("rw.instance.ap_hwa_enable", "1", false);
    }

    /**
     * Returns 0 when there is no engine, as getDuration does.
     */
    public int getCurrentPosition() {
        int result = 0;
        if (this.videoPlayer != null) {
            result = ((PlayerEngine) this.videoPlayer).getCurrentPosition();
        }
        return result;
    }

    public int getDuration() {
        int result = 0;
        if (this.videoPlayer != null) {
            result = ((PlayerEngine) this.videoPlayer).getDuration();
        }
        return result;
    }

    public float getPlayRate() {
        return this.playRate;
    }

    /**
     * Inclusive bounds that setPlayRate checks against.
     */
    public float[] getPlayRateRange() {
        return new float[]{ this.minPlayRate, this.maxPlayRate };
    }

    public String getPlayUrl() {
        return this.playUrl;
    }

    public int getVideoHeight() {
        return this.videoHeight;
    }

    public int getVideoWidth() {
        return this.videoWidth;
    }
    
    public boolean isDestroyed() {
        return this.destroyed;
    }

    /**
     * Asks the engine, so the result can differ from the playing flag kept from callbacks.
     */
    public boolean isPlaying() {
        return this.videoPlayer != null && ((PlayerEngine) this.videoPlayer).isPlaying();
    }

    public boolean isPreload() {
        return this.preloaded;
    }

    public boolean isPrepared() {
        return this.prepared;
    }

    /**
     * With preload false this always loads the URL and starts playing. With preload true it loads
     * only when the player has neither started nor preloaded. Queued stats are merged with params,
     * handed to initPlayerStats and then cleared, and every stored option is applied before start
     * or prepareAsync.
     */
    public void openUrl(String url, Map<String, String> params, boolean preload) {
        if (!preload || (!this.started && !this.preloaded)) {
            // reset clears extraParams, so the queued stats are copied out first and put back
            // after.
            HashMap<String, Object> queued = new HashMap<>(this.extraParams);
            reset();
            this.extraParams.putAll(queued);
            this.playUrl = url;
            applyParams(params, false);
            ((PlayerEngine) this.videoPlayer).setVideoPath(this.playUrl, null);
            ((PlayerEngine) this.videoPlayer).setTitleAndPageURI("AI Studio", this.pageUri);
            applyDefaultOptions();
            Map<String, Object> extra = new LinkedHashMap<>(this.extraParams);
            this.extraParams.clear();
            VideoUtil.initPlayerStats(this.videoPlayer, this.config, this.extraConfig, VideoConstant.PlayerModule.PLAYER_MODULE_AI_STUDIO, null, extra);
            if (this.videoPlayer != null) {
                // Options are set after the path and stats setup; entries with null or empty keys
                // are skipped.
                for (Map.Entry<String, String> entry : this.options.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(key)) {
                        ((PlayerEngine) this.videoPlayer).setOption(key, value);
                    }
                }
            }
            if (!preload) {
                startPlayback();
            } else if (this.videoPlayer != null) {
                // Prepares without starting. preloaded stays true, so a later startPlayback
                // reports prerender_call as 1.
                Map<String, String> preloadParams = new LinkedHashMap<>();
                preloadParams.put("prerender_call", "1");
                applyParams(preloadParams, true);
                ((PlayerEngine) this.videoPlayer).prepareAsync();
                this.preloaded = true;
            }
        }
    }

    /**
     * Only pauses an engine that reports it is playing.
     */
    public void pausePlayback() {
        if (this.videoPlayer != null && ((PlayerEngine) this.videoPlayer).isPlaying()) {
            this.videoPlayer.pause();
        }
    }

    protected void onPlaybackComplete() {
        this.playing = false;
        for (PlayerListener listener : this.listeners) {
            if (listener != null) {
                listener.onComplete(false);
            }
        }
        stopProgressTimer();
    }

    /**
     * Reports the code as a string and stops progress polling. Used for engine errors and for info
     * code 601.
     */
    protected void onPlaybackError(int level, int code) {
        this.playing = false;
        for (PlayerListener listener : this.listeners) {
            if (listener != null) {
                listener.onError(level, String.valueOf(code));
            }
        }
        stopProgressTimer();
    }

    /**
     * Acts only on a pause that follows a start after prepare, so repeated pauses do nothing. The
     * captured frame becomes the poster if playback has not resumed by the time it arrives.
     */
    protected void onPlaybackPause() {
        if (this.prepared && this.playing) {
            this.playing = false;
            for (PlayerListener listener : this.listeners) {
                if (listener != null) {
                    listener.onPause();
                }
            }
            ((PlayerEngine) this.videoPlayer).captureFrame(null, -1, new FrameCaptureListener(this));
            stopProgressTimer();
        }
    }

    /**
     * Listeners hear onPrepare on each prepare callback. startProgressTimer does nothing if a
     * timer is already running.
     */
    protected void onPlaybackPrepared() {
        for (PlayerListener listener : this.listeners) {
            if (listener != null) {
                listener.onPrepare();
            }
        }
        if (this.prepared) {
            startProgressTimer();
        }
    }

    /**
     * Only the first start after a pause notifies listeners. If the engine starts before prepare,
     * the poster stays and the timer waits for onPlaybackPrepared.
     */
    protected void onPlaybackStart() {
        if (!this.playing) {
            this.playing = true;
            for (PlayerListener listener : this.listeners) {
                if (listener != null) {
                    listener.onStart();
                }
            }
            if (this.prepared) {
                setPoster(null);
                startProgressTimer();
            }
        }
    }

    /**
     * reset clears destroyed, so destroyed must be set after it. A tick that was already posted
     * then sees destroyed and only stops the timer.
     */
    public void release() {
        if (this.videoPlayer != null) {
            ((PlayerEngine) this.videoPlayer).stop();
        }
        reset();
        stopProgressTimer();
        this.destroyed = true;
    }

    public void removeListener(PlayerListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Progress is refreshed right after the seek. Playback then starts if the engine is not
     * playing, so seeking a paused player resumes it.
     */
    public void seekTo(int position) {
        if (this.videoPlayer != null) {
            this.videoPlayer.seekTo(position, true);
            refreshProgress();
        }
        if (!isPlaying()) {
            startPlayback();
        }
    }

    /**
     * With now true the value goes to the engine at once and is not stored, so the next openUrl
     * does not reapply it. Otherwise it is stored for openUrl. Null or empty keys are ignored.
     */
    public void setOption(String key, String value, boolean now) {
        if (!TextUtils.isEmpty(key)) {
            if (now) {
                if (this.videoPlayer != null) {
                    this.videoPlayer.setOption(key, value);
                }
                return;
            }
            this.options.put(key, value);
        }
    }

    /**
     * Volume 0 or 1 on both channels.
     */
    public void setMute(boolean mute) {
        if (this.videoPlayer != null) {
            ((PlayerEngine) this.videoPlayer).setVolume(mute ? 0 : 1, mute ? 0 : 1);
        }
    }

    /**
     * Merges without checking keys; openUrl skips empty ones.
     */
    public void setOptions(Map<String, String> options) {
        if (options != null) {
            this.options.putAll(options);
        }
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    /**
     * Rates outside the inclusive range are ignored without error, leaving playRate and the engine
     * unchanged.
     */
    public void setPlayRate(float rate) {
        if (this.speedSupported && this.minPlayRate <= rate && rate <= this.maxPlayRate) {
            this.playRate = rate;
            this.videoPlayer.setOption("rw.instance.set_playback_speed", String.valueOf(rate));
        }
    }

    /**
     * Moves and sizes only the video view, using the rectangle's size and its left and top edges.
     * Rectangles with zero or negative width or height are ignored.
     */
    public void setPosition(Rect position) {
        Objects.toString(position);
        if (this.videoPlayer != null && position.width() > 0 && position.height() > 0) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(position.width(), position.height());
            layoutParams.gravity = 51;
            layoutParams.leftMargin = position.left;
            layoutParams.topMargin = position.top;
            ((PlayerEngine) this.videoPlayer).asView().setLayoutParams(layoutParams);
        }
    }

    /**
     * Takes effect the next time a timer is created, because a running timer keeps its period.
     */
    public void setProgressTimerPeriod(long time) {
        this.progressPeriod = time;
    }

    /**
     * The engine is hidden at once, while the view's own visibility changes in a later posted
     * runnable.
     */
    public void setShow(final boolean show) {
        this.videoPlayer.setHidden(!show);
        post(new Runnable() {
            public void run() {
                ASMediaPlayer.this.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void setVideoLoop(boolean loop) {
        this.videoPlayer.setOption("rw.instance.set_looping", loop ? "1" : "0");
    }

    public void setVideoMute(final boolean mute) {
        this.videoPlayer.setOption("rw.instance.mute", String.valueOf(mute));
    }

    /**
     * The poster is scaled the same way as the video: cropping maps to CENTER_CROP, stretching to
     * FIT_XY, and anything else to FIT_CENTER.
     */
    public void setVideoScaleMode(final VideoConstant.VideoScaleMode scaleMode) {
        ((PlayerEngine) this.videoPlayer).setScaleMode(scaleMode);
        ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
        if (scaleMode == VideoConstant.VideoScaleMode.FIT_WITH_CROPPING) {
            scaleType = ImageView.ScaleType.CENTER_CROP;
        } else if (scaleMode == VideoConstant.VideoScaleMode.FIT_WITH_STRETCH) {
            scaleType = ImageView.ScaleType.FIT_XY;
        }
        ImageView imageView = this.posterView;
        if (imageView != null) {
            imageView.setScaleType(scaleType);
        }
    }

}
