package com.alrivik.feature.video.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alrivik.feature.video.MediaPlayerListenerBase;
import com.alrivik.feature.video.VideoViewAdapter;
import com.alrivik.feature.video.anthology.VideoAnthologyVideoInfo;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.interfaces.IPlayerConfig;
import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.feature.video.player.state.MediaPlayerState;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.player.volume.VolumeChangeObserver;

import player.base.DisplayStatus2;
import player.base.ManipulatorContext;
import player.base.StateContext;
import util.pool2.MessageData;
import util.pool2.MessageHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One video player: it owns the video view (videoPlayer), the control layer (manipulator), the
 * player's data (callbackData) and its state machine, and routes the numbered player messages
 * between the view callbacks (PlayerCallbackImpl), the control layer (dispatchMessage, downwards)
 * and its owner (messageHandler, upwards). Subclasses (the web player) hook the on* methods.
 *
 * Message ids handled here: 10002 resume, 20002 pause, 20001 play, 10053 refresh, 10009 started,
 * 10010 paused, 10011 completed, 10012 prepared, 24016 leave full screen, 10008 hide controls.
 */
public class MediaPlayer implements MessageHandler, ManipulatorContext {

    private static final int AUTO_HIDE_DELAY_MS = 5000;
    private static final int SEEK_TASK_INTERVAL_MS = 500;
    private static final AtomicInteger INSTANCE_IDS = new AtomicInteger(1);

    protected final Context context;
    protected final MessageHandler messageHandler;
    protected final int playerId;
    protected final PlayerCallBackData callbackData = new PlayerCallBackData();
    protected final MediaPlayerListenerBase playerCallback;
    protected VideoViewAdapter videoPlayer;
    protected Manipulator manipulator;
    /** Set by the view when it asks for a refresh before it is prepared. */
    protected boolean needsRefresh;

    private final boolean useShellBack;
    private final int userFlags;
    private final int displayFlag;
    private final int instanceId = INSTANCE_IDS.getAndIncrement();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final StateContext stateContext;
    private IPlayerConfig playerConfig = new DefaultPlayerConfig();
    private PresenterFactory presenterFactory;
    private boolean controlsInVideoView;
    private final ResolutionParser resolutionParser = new ResolutionParser();
    private VolumeChangeObserver volumeObserver;

    private boolean destroyed;
    private boolean released;
    private boolean prepared;
    private boolean locked;
    private boolean videoStarted;
    private boolean progressEnabled = true;
    private boolean autoHideExtended;
    private boolean timerStarted;
    private boolean looping;
    private int bufferedPercent;
    private int savedPosition;
    private int feedbackCode;
    private int viewState;
    private int defaultSpeed;
    private float playbackSpeed = 1.0f;
    private String playSource;
    private String sourceTag;
    private String cachedState;
    private String pageUrl;
    private String title;
    private Map<String, String> headers;
    /** Records the play position every interval and checks the trial limit (as SeekProgressTask.kt). */
    private final Runnable seekTask = new Runnable() {
        @Override
        public void run() {
            int time = getCurrentPosition();
            callbackData.setPlayPosition(time);
            scheduleSeekTask(MediaPlayer.this);
            isTrialEnded(MediaPlayer.this, time);
        }
    };
    /** Hides the controls after a while of playing; full screen playback keeps them a while longer. */
    private final Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            if (isPlayingState(MediaPlayer.this) && isFullScreen() && !autoHideExtended) {
                autoHideExtended = true;
                postAutoHideStatic(MediaPlayer.this);
                return;
            }
            autoHideExtended = false;
            if (isPlaying2()) {
                handleMessage(10008, null, null);
            }
        }
    };

    public MediaPlayer(Context context, MessageHandler messageHandler, Integer playerId, boolean useShellBack,
            int userFlags, int displayFlag) {
        this.context = context;
        this.messageHandler = messageHandler;
        this.playerId = playerId == null ? 0 : playerId;
        this.useShellBack = useShellBack;
        this.userFlags = userFlags;
        this.displayFlag = displayFlag;
        this.playerCallback = new PlayerCallbackImpl(this);
        callbackData.setPlayerId(this.playerId);
        stateContext = new MediaPlayerState(this::routeMessage, defaultStates());
        manipulator = new Manipulator(context, this, this, displayFlag, userFlags);
        initViews();
    }

    public MediaPlayer(Context context, MessageHandler messageHandler, int playerId, boolean useShellBack) {
        this(context, messageHandler, playerId, useShellBack, 0, 0);
    }

    private static Map<Class<?>, DisplayStatus2> defaultStates() {
        Map<Class<?>, DisplayStatus2> states = new HashMap<>();
        states.put(MediaPlayerStateData.HoverStatus.class, MediaPlayerStateData.HoverStatus.HoverOff);
        states.put(MediaPlayerStateData.PlayStatus.class, MediaPlayerStateData.PlayStatus.Prepare);
        states.put(MediaPlayerStateData.DisplayStatus.class, MediaPlayerStateData.DisplayStatus.MiniScreen);
        states.put(MediaPlayerStateData.LockStatus.class, MediaPlayerStateData.LockStatus.UnLock);
        states.put(MediaPlayerStateData.GestureStatus.class, MediaPlayerStateData.GestureStatus.Idle);
        states.put(MediaPlayerStateData.ExtendStatus.class, MediaPlayerStateData.ExtendStatus.None);
        states.put(MediaPlayerStateData.ProjStatus.class, MediaPlayerStateData.ProjStatus.Idle);
        return states;
    }

    // --- views ---

    /** Creates the video view; the web player builds its own. */
    protected void initViews() {
        videoPlayer = com.alrivik.feature.video.VideoViewFactory.createVideoView(context, playerCallback, playerId, true);
        // the controls sit in the video view, through its media controller
        com.uc.apollo.widget.VideoView videoView = (com.uc.apollo.widget.VideoView) videoPlayer.asView();
        MediaControllerView controller = (MediaControllerView) MediaControllerFactoryImpl.getInstance().getMediaController(videoView);
        controller.setManipulator(manipulator, true);
        videoView.setMediaController(controller);
        controlsInVideoView = true;
    }

    public View getPlayerView() {
        if (controlsInVideoView) {
            return videoPlayer.asView();
        }
        return manipulator != null ? manipulator.getView() : (videoPlayer != null ? videoPlayer.asView() : null);
    }

    public VideoViewAdapter getVideoPlayer() {
        return videoPlayer;
    }

    public List<View> findViewById(int viewId) {
        return manipulator != null ? manipulator.findViewById(viewId) : new ArrayList<>();
    }

    public void refreshView() {
        if (manipulator != null) {
            manipulator.rebuildViews();
        }
    }

    public void onThemeChanged() {
        if (manipulator != null) {
            manipulator.onThemeChanged();
        }
    }

    public void resetSurface() {
        if (videoPlayer != null) {
            videoPlayer.releaseSurface();
            videoPlayer.enterFullScreen();
            // the engine reports no full screen of its own: the display state learns it here
            stateContext.handleMessage(10002, null, null);
        }
    }

    // --- ManipulatorContext ---

    @Override
    public PlayerCallBackData getPlayerCallBackData() {
        return callbackData;
    }

    @Override
    public IPlayerConfig getPlayerConfig() {
        return playerConfig;
    }

    @Override
    public StateContext getPlayerDelegate() {
        return stateContext;
    }

    public void setPlayerConfig(IPlayerConfig config) {
        playerConfig = config != null ? config : new DefaultPlayerConfig();
    }

    public void setCustomizeConfig(PresenterFactory factory) {
        presenterFactory = factory;
        if (manipulator != null) {
            manipulator.setManipulatorFactory(factory);
        }
    }

    public void setPlaySource(String source) {
        playSource = source;
    }

    public String getPlaySource() {
        return playSource;
    }

    // --- data ---

    public PlayerCallBackData getCallbackData() {
        return callbackData;
    }

    /** Starts a fresh data record for the next video, keeping the player id. */
    public void resetCallbackData() {
        callbackData.clearListeners();
        callbackData.setVideoUrl(null);
        callbackData.setPageUrl(null);
        callbackData.setTitle(null);
        callbackData.setPlayPosition(0);
        callbackData.setPlayerId(playerId);
        videoStarted = false;
        prepared = false;
    }

    public void handleNewBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        callbackData.putExtras(bundle);
        String video = bundle.getString("videoUrl");
        if (!TextUtils.isEmpty(video)) {
            callbackData.setVideoUrl(video);
        }
        String page = bundle.getString("pageUrl");
        if (!TextUtils.isEmpty(page)) {
            pageUrl = page;
            callbackData.setPageUrl(page);
        }
        String t = bundle.getString("title");
        if (!TextUtils.isEmpty(t)) {
            title = t;
            callbackData.setTitle(t);
        }
    }

    public void setTitleAndPage(String title, String pageUrl) {
        this.title = title;
        this.pageUrl = pageUrl;
        callbackData.setTitle(title);
        callbackData.setPageUrl(pageUrl);
        if (videoPlayer != null) {
            videoPlayer.setTitleAndPageURI(title, pageUrl);
        }
    }

    public String getTitle() {
        String t = callbackData.getTitle();
        return t != null ? t : title;
    }

    public String getPageUrl() {
        String p = callbackData.getPageUrl();
        return p != null ? p : pageUrl;
    }

    public String getVideoUrl() {
        return callbackData.getVideoUrl();
    }

    public String getDecoderName() {
        return callbackData.getDecodeType() != null ? callbackData.getDecodeType().toString() : null;
    }

    public void setSourceTag(String tag) {
        sourceTag = tag;
        callbackData.setSourceTitle(tag);
    }

    public void setFeedbackCode(int code) {
        feedbackCode = code;
    }

    public int getPlayerId() {
        return playerId;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public int getSavedPosition() {
        return savedPosition;
    }

    /** The state the player's view was put in by its owner. */
    public void setViewState(int state) {
        viewState = state;
    }

    public int getViewState() {
        return viewState;
    }

    public List<Resolution> getResolutionList() {
        return callbackData.getResolutionList();
    }

    public void setResolutionList(List<Resolution> list) {
        callbackData.setResolutionList(list);
    }

    public Resolution getResolution() {
        return callbackData.getCurrentResolution();
    }

    public void setResolution(Resolution resolution) {
        callbackData.setUserResolution(resolution);
        callbackData.setCurrentResolution(resolution);
    }

    public VideoAnthologyVideoInfo.Audio getAudioInfo() {
        return callbackData.getAudioInfo();
    }

    public void setAudioTrackInfo(VideoAnthologyVideoInfo.Audio audio) {
        callbackData.setAudioInfo(audio);
    }

    // --- playback ---

    /** Opens the url with its request headers on the video view. */
    public void applyFilter(String url, Map<String, String> headers) {
        this.headers = headers;
        callbackData.setVideoUrl(url);
        resetPendingFlags(url);
        if (videoPlayer != null) {
            videoPlayer.openVideo(url, headers);
        }
        handleEvent(33, null, null);
    }

    public void prepareVideo() {
        if (videoPlayer != null) {
            videoPlayer.prepareAsync();
        }
    }

    public void play() {
        if (videoPlayer != null) {
            videoPlayer.start();
        }
    }

    public void pausePlayback() {
        if (videoPlayer != null) {
            savedPosition = videoPlayer.getCurrentPosition();
            videoPlayer.pause();
        }
    }

    public void stopVideo() {
        stopPlayback(this);
        if (videoPlayer != null) {
            videoPlayer.stop();
        }
    }

    public void seekTo(int positionMs) {
        if (videoPlayer != null) {
            videoPlayer.seekTo(positionMs);
            callbackData.setPlayPosition(positionMs);
        }
    }

    public int getCurrentPosition() {
        return videoPlayer != null ? videoPlayer.getCurrentPosition() : callbackData.getPlayPosition();
    }

    public int getDuration() {
        return videoPlayer != null ? videoPlayer.getDuration() : callbackData.getDurationSec() * 1000;
    }

    public int getVideoWidth() {
        return callbackData.getVideoWidth();
    }

    public int getVideoHeight() {
        return callbackData.getVideoHeight();
    }

    public boolean isPlaying2() {
        return videoPlayer != null && videoPlayer.isPlaying();
    }

    public boolean isPlaybackActive() {
        return !destroyed && videoPlayer != null && (videoPlayer.isPlaying() || videoPlayer.isBuffering());
    }

    public boolean isPrepared() {
        return prepared || (videoPlayer != null && videoPlayer.isPrepared());
    }

    public boolean isVideo() {
        return videoPlayer == null || videoPlayer.isVideo();
    }

    public boolean isFullScreen() {
        return videoPlayer != null && videoPlayer.isFullScreen();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        callbackData.setLoopPlay(looping);
    }

    public void setMute(boolean mute) {
        if (videoPlayer != null) {
            videoPlayer.setMuted(mute);
        }
    }

    /** Mutes through the volume so that a system volume change turns the sound back on. */
    public void setHoverEnabled(boolean mute) {
        applyScaleState(this, mute ? 0f : 1f, mute);
    }

    public void setDefaultSpeed(int speed) {
        defaultSpeed = speed;
        callbackData.setLastSpeed(speed);
    }

    /** Applies a playback speed to the view. */
    public void applyPlaybackSpeed(float speed) {
        playbackSpeed = speed;
        callbackData.setPlaybackRate(speed);
        if (videoPlayer != null) {
            videoPlayer.setSpeed(speed);
        }
    }

    public void applyScaleMode(VideoConstant.VideoScaleMode mode) {
        if (videoPlayer != null) {
            videoPlayer.setScaleMode(mode);
        }
    }

    public void leaveFullScreen() {
        if (videoPlayer != null && videoPlayer.isFullScreen()) {
            videoPlayer.exitFullScreen();
        }
        onExitFullScreen();
    }

    public void unlockScreen() {
        locked = false;
        callbackData.setControlsLocked(false);
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        if (released) {
            return;
        }
        released = true;
        handler.removeCallbacks(seekTask);
        handler.removeCallbacks(autoHideTask);
        if (volumeObserver != null) {
            volumeObserver.unregister();
            volumeObserver = null;
        }
        if (videoPlayer != null) {
            videoPlayer.stop();
            videoPlayer.releaseSurface();
        }
    }

    public void destroyPlayer() {
        release();
        destroyed = true;
        if (manipulator != null) {
            manipulator.release();
        }
        if (videoPlayer != null) {
            videoPlayer.destroy();
        }
        callbackData.clearListeners();
    }

    /** Reopens the current video, e.g. after the view asked for a reload. */
    public void handleReload() {
        String url = getVideoUrl();
        if (!TextUtils.isEmpty(url) && videoPlayer != null) {
            int position = getCurrentPosition();
            videoPlayer.openVideo(url, headers);
            if (position > 0) {
                videoPlayer.seekTo(position);
            }
        }
    }

    // --- hooks (overridden by the web player) ---

    public boolean shouldShowPreview() {
        return !destroyed && isVideo();
    }

    /** Called before a new url is opened: the per-video flags start over. */
    public void resetPendingFlags(String url) {
        needsRefresh = false;
        progressEnabled = true;
        bufferedPercent = 0;
        timerStarted = false;
    }

    /** The view has been destroyed and may be rebuilt. */
    public void markReady() {
        prepared = false;
        videoStarted = false;
    }

    public void onVideoSizeReady(int width, int height, int rotation) {
        prepared = true;
        callbackData.setVideoWidth(width);
        callbackData.setVideoHeight(height);
        handleMessage(10012, null, null);
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void onAudioStateChanged(boolean audioOnly) {
    }

    public void onPlayStarted() {
        videoStarted = true;
        scheduleSeekTask(this);
        autoHideExtended = false;
        postAutoHideStatic(this);
    }

    public void onPlayFinished() {
        handler.removeCallbacks(seekTask);
        handler.removeCallbacks(autoHideTask);
        callbackData.markCompleted();
    }

    public void onHookStarted() {
    }

    public void onEnterMiniMode() {
        handleEvent(124, null, null);
    }

    public void onExitMiniMode() {
        handleEvent(124, null, null);
    }

    public void onExitFullScreen() {
        callbackData.setFullscreenMode(false);
    }

    public void onBufferingChanged() {
    }

    public void onProjectionEnded() {
        if (videoPlayer != null && !TextUtils.isEmpty(getVideoUrl())) {
            seekTo(callbackData.getPlayPosition());
            play();
        }
    }

    // --- messages ---

    /** Sends a message down to the control layer. */
    public boolean handleEvent(int what, MessageData data, MessageData reply) {
        return manipulator != null && manipulator.dispatchMessage(what, data, reply);
    }

    @Override
    public boolean handleMessage(int what, MessageData data, MessageData reply) {
        switch (what) {
            case 10002:
                if (videoPlayer != null) {
                    videoPlayer.resume();
                }
                break;
            case 20002:
                pausePlayback();
                break;
            case 20001:
                play();
                break;
            case 10053:
                if (videoPlayer != null) {
                    videoPlayer.refresh();
                }
                break;
            case 10009:
                onPlayStarted();
                break;
            case 10010:
                handler.removeCallbacks(seekTask);
                break;
            case 10011:
                onPlayFinished();
                break;
            case 10012:
                prepared = true;
                break;
            case 24016:
                leaveFullScreen();
                break;
            case 10209:
            case 21008: {
                PlaySpeedConfig speed = MessageData.getValue(data, 16, PlaySpeedConfig.class, null);
                if (speed != null) {
                    callbackData.setPlaySpeedConfig(speed);
                    applyPlaybackSpeed(speed.getPlaySpeed());
                }
                break;
            }
            default:
                break;
        }
        stateContext.handleMessage(what, data, reply);
        return routeMessage(what, data, reply);
    }

    /** Passes a message to the control layer and then to the owner. */
    protected boolean routeMessage(int what, MessageData data, MessageData reply) {
        boolean handled = handleEvent(what, data, reply);
        if (messageHandler != null && messageHandler != this) {
            handled |= messageHandler.handleMessage(what, data, reply);
        }
        return handled;
    }

    // --- helpers used by the player's listener and tasks ---

    static void setProgressEnabled(MediaPlayer player, boolean enabled) {
        player.progressEnabled = enabled;
    }

    static int getProgress(MediaPlayer player) {
        return player.bufferedPercent;
    }

    static void applyCachedState(MediaPlayer player, String state) {
        player.cachedState = state;
        player.callbackData.putExtraParam("cache_state", state);
    }

    static boolean isVideoStarted(MediaPlayer player) {
        return player.videoStarted;
    }

    static void onPlayerStarted(MediaPlayer player) {
        if (!player.videoStarted) {
            player.onPlayStarted();
        }
    }

    static void stopPlayback(MediaPlayer player) {
        player.videoStarted = false;
        player.handler.removeCallbacks(player.seekTask);
        player.handler.removeCallbacks(player.autoHideTask);
    }

    static ResolutionParser getResolutionParser(MediaPlayer player) {
        return player.resolutionParser;
    }

    static void startTimerOnce(MediaPlayer player) {
        if (!player.timerStarted) {
            player.timerStarted = true;
            scheduleSeekTask(player);
        }
    }

    static void applyScaleState(MediaPlayer player, float volume, boolean muted) {
        if (player.videoPlayer != null) {
            player.videoPlayer.setVolume(volume, volume);
            player.videoPlayer.setMuted(muted);
        }
        player.callbackData.setVolume(volume);
        if (muted && player.volumeObserver == null && player.context != null) {
            player.volumeObserver = new VolumeChangeObserver(player.context);
            player.volumeObserver.register();
        }
    }

    static void tryAutoProcess(MediaPlayer player) {
        if (!player.destroyed && player.videoPlayer != null && !player.videoPlayer.isPlaying()
                && !TextUtils.isEmpty(player.getVideoUrl())) {
            player.play();
        }
    }

    static void onDisplayStatusChanged(MediaPlayer player, Object oldStatus, Object newStatus) {
        if (newStatus == MediaPlayerStateData.DisplayStatus.FullScreen) {
            player.callbackData.setFullscreenMode(true);
        } else if (oldStatus == MediaPlayerStateData.DisplayStatus.FullScreen) {
            player.callbackData.setFullscreenMode(false);
        }
    }

    static VolumeChangeObserver getVolumeObserver(MediaPlayer player) {
        return player.volumeObserver;
    }

    static void postAutoHideStatic(MediaPlayer player) {
        player.handler.removeCallbacks(player.autoHideTask);
        player.handler.postDelayed(player.autoHideTask, AUTO_HIDE_DELAY_MS);
    }

    static boolean isPlayingState(MediaPlayer player) {
        return player.callbackData.isPlayStatusPlaying();
    }

    static void scheduleSeekTask(MediaPlayer player) {
        player.handler.removeCallbacks(player.seekTask);
        if (!player.released && player.progressEnabled) {
            player.handler.postDelayed(player.seekTask, SEEK_TASK_INTERVAL_MS);
        }
    }

    /** Pauses when a trial has a limit and the position reached it. */
    static boolean isTrialEnded(MediaPlayer player, int positionMs) {
        long limit = player.callbackData.getTrialTimeMs();
        if (player.callbackData.isTrialEnabled() && limit > 0 && positionMs >= limit) {
            player.pausePlayback();
            player.handleMessage(20002, null, null);
            return true;
        }
        return false;
    }

    /** Reads the "name:width x height" resolution list the engine reports into the player data. */
    static class ResolutionParser {
        void parse(PlayerCallBackData data, String text) {
            if (data == null || TextUtils.isEmpty(text)) {
                return;
            }
            List<Resolution> current = data.getResolutionList();
            List<String> names = new ArrayList<>();
            for (String part : text.split("[,;|]")) {
                String name = part.trim();
                int colon = name.indexOf(':');
                if (colon > 0) {
                    name = name.substring(0, colon);
                }
                if (!name.isEmpty()) {
                    names.add(name);
                }
            }
            if (current == null || names.isEmpty()) {
                return;
            }
            List<Resolution> matched = new ArrayList<>();
            for (Resolution r : current) {
                if (r != null && names.contains(r.getName())) {
                    matched.add(r);
                }
            }
            if (!matched.isEmpty()) {
                data.setResolutionList(matched);
            }
        }
    }
}
