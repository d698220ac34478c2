/*
 * Presenter for a page video player. It reacts to player message ids after the base presenter has
 * seen them, turning them into events on the global EventDispatcher, background-play and stat
 * calls, and moves into shell modes such as mini or full screen. Several cases compare the window
 * reported by GET_CURRENT_WINDOW_ID with this presenter's windowId, so only the front window's
 * presenter dismisses or opens the mini player. floatingCallback is set from outside and answers
 * whether the player already floats. enterShellMode packs the player's state into a MessageData
 * for ENTER_SHELL_MODE, bracketed by messages 22105 and 22106 sent to the player.
 */
package com.alrivik.feature.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.clouddrive.reporter.ZenleViaManager;
import com.alrivik.feature.clouddrive.videoprobe.VideoProbeManager;
import com.alrivik.feature.video.bgplay.VideoBgPlayManager;
import com.alrivik.feature.video.constant.VideoConstant.ShellMode;
import com.alrivik.feature.video.player.MediaOrientationDetector;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.stat.VideoPlayStatHelper;
import com.alrivik.feature.video.stat.VideoStatReporter;
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;
import com.alrivik.feature.video.vps.model.response.EpisodesInfo;
import com.alrivik.feature.video.vps.model.response.EpisodesItemInfo;
import com.alrivik.feature.video.web.WebVideoViewWrapper;
import com.alrivik.main.ActivityStateHelper;
import com.alrivik.ui.base.environment.EnvironmentManager;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import btype.BType2;
import btype.BTypeCode;
import app.video.episodes.EpisodeUtils;
import app.floatvideo.FloatingVideoHelper;
import util.pool2.MessageData;
import preview.PreviewCallback;
import app.util5.StringUtils2;
import urlutil.UrlUtils;
import app.video.VideoUtil;

import java.util.HashMap;
import java.util.Map;

import message.EventDispatcher;
import event.EventDispatcher2;
import message.MessageIds;
import event.NotificationIds;

/**
 * 视频播放器的Presenter
 *
 */
public class VideoViewPresenter extends BaseVideoViewPresenter {

    /**
     * Must be set before messages 10009, 10241, 221101, 22201, 30005 or 24007 arrive, because
     * those paths call it without a null check; only 10016, 10074 and the first-play call in 24007
     * test it.
     */
    public ShellLayerCallback floatingCallback = null;
    /**
     * Wall-clock millis of the last mini-player check in tryEnterMini; it starts at 0, so the
     * first check always runs.
     */
    private long lastCheckTime;

    public VideoViewPresenter(Context context, WindowManager2 windowManager, int windowId) {
        // Fixes this presenter's business type and code and the value 100000, and keeps the window
        // id for the current-window comparisons below.
        super(context, windowManager, BType2.TYPE_100, BTypeCode.CODE_101000, 100000, windowId, null, null);
    }

    @Override
    protected void onReleaseResources() {

    }

    @Override
    void onEpisodesLoaded(EpisodesInfo episodes, EpisodesItemInfo currentEpisode) {
        // Stored even when null, so a null pair clears the previous episode state.
        this.episodesInfo = episodes;
        this.currentEpisode = currentEpisode;
        if (conditionHandler != null) {
            conditionHandler.reset();
        }
        // Only a complete pair pauses the player and hands playback of the chosen episode over
        // through PLAY_EPISODE.
        if (episodes != null && currentEpisode != null) {
            player.pause();
            PlayerCallBackData data = player.getPlayerData();
            MessageData param = MessageData.obtain();
            param.put(18, data.getVideoUrl());
            param.put(19, data.getTitle());
            param.put(20, data.getPageUrl());
            param.put(61, episodes);
            param.put(62, currentEpisode);
            param.put(60, EpisodeUtils.copyEpisodes(player.getPlayerData().getEpisodesList()));
            param.put(51, false);
            param.put(56, data.getVideoType());
            param.put(57, data.getVideoIndex());
            // A positive bitrate level wins; otherwise windowId is sent under the same key. For
            // example, level 0 in window 3 sends 3.
            param.put(122, data.getBitrateLevel() > 0 ? data.getBitrateLevel() : windowId);
            param.put(123, data.getSourceType());
            // Uptime at send time, which does not jump when the wall clock is changed.
            param.put(130, SystemClock.uptimeMillis());
            param.put(124, data.getPlayFromSource());
            param.put(125, data.getPlaySource());
            param.put(97, BType2.TYPE_100);
            param.put(98, BTypeCode.CODE_101007);
            // Sent synchronously, so autoPlayPending is set only after every receiver has handled
            // the request.
            EventDispatcher.getInstance().sendMessageSync(MessageIds.PLAY_EPISODE, 100014, 0, param);
            autoPlayPending = true;
        }
    }

    @Override
    protected void onResolutionChanged(Resolution newResolution) {
    }

    @Override
    void onPrepare() {
        // The 10023 message is sent only while the player is full screen.
        if (player.isFullScreen()) {
            player.handleMessage(10023, null, null);
        }
    }

    @Override
    public boolean handleMessage(int mid, MessageData param, MessageData dst) {
        // When the base presenter handles the id, the switch is skipped; both exits return false,
        // so callers always see false from this method.
        if (super.handleMessage(mid, param, dst)) {
            return false;
        }
        boolean isWebVideo;
        switch (mid) {
            // Runs only for a non-blank url on a video. The sniffer query is sent asynchronously,
            // while the play-state query below is dispatched synchronously so its answer can be
            // read straight away.
            case 10015: {
                String videoUrl = player.getVideoUrl();
                isWebVideo = StringUtils2.isNotBlank(videoUrl) && player.isVideo();
                if (isWebVideo) {
                    EventDispatcher.getInstance().sendMessage(MessageIds.QUERY_WINDOW_VIDEO, windowId, 0, new SnifferWindowCallback(this, videoUrl));
                    Message requestMessage = Message.obtain();
                    requestMessage.what = MessageIds.QUERY_PLAY_STATE;
                    MessageData param_ = MessageData.obtain();
                    param_.put(20, player.getVideoId());
                    requestMessage.obj = param_;
                    EventDispatcher.getInstance().dispatchSync(requestMessage);
                    // 查询结果由接收方写回到 requestMessage.obj 中
                    if (requestMessage.obj instanceof MessageData && MessageData.get((MessageData) requestMessage.obj, 26, Boolean.class, Boolean.FALSE)) {
                        int videoType = MessageData.get((MessageData) requestMessage.obj, 56, Integer.class, 0);
                        int videoIndex = MessageData.get((MessageData) requestMessage.obj, 57, Integer.class, 0);
                        // The saved type and index are restored before 10002, 10008 and start, so
                        // the player restarts at the recorded episode; the episode fields are then
                        // cleared.
                        autoPlayPending = true;
                        player.getPlayerData().setVideoType(videoType);
                        player.getPlayerData().setVideoIndex(videoIndex);
                        player.handleMessage(10002, null, null);
                        player.handleMessage(10008, null, null);
                        player.start();
                        episodesInfo = null;
                        currentEpisode = null;
                        // The same Message object, now carrying the answer, is posted again 50 ms
                        // later.
                        player.getView().postDelayed(new MessagePostTask(requestMessage), 50L);
                    }
                }
                break;
            }
            case 26007: {
                String videoId = player.getVideoId();
                Map<String, String> map = new HashMap<>();
                // With a blank video id the refresh stat is sent with an empty map.
                if (StringUtils2.isNotBlank(videoId)) {
                    map.put("pg_ho", UrlUtils.getHost(videoId));
                    map.put("v_pu", videoId);
                }
                StatAgent.onEvent("video", "vid_refresh", map);
                EventDispatcher.getInstance().sendEmptyMessage(MessageIds.REFRESH_PAGE);
                break;
            }
            case 10305: {
                // Projection is released before the try, so a failure in the stat steps cannot
                // skip it.
                releaseProjection();
                // Any exception ends the remaining stat steps silently; for example, a failing
                // progress report also skips the preview callback and both play-end reports.
                try {
                    if (player != null) {
                        reportPlayProgress(player.getViewId());
                        PlayerCallBackData playerCallbackData = player.getPlayerData();
                        if (playerCallbackData != null) {
                            PreviewCallback previewCallback = playerCallbackData.getSpeedUpInfo();
                            if (previewCallback != null) {
                                previewCallback.onVideoStopPlayBack(playerCallbackData);
                            }
                        }
                        // Both play-end reports use this presenter's hashCode as the session key,
                        // the same key the other stat calls here use.
                        VideoPlayStatHelper.statPlayEnd(player.getVideoUrl(), player.getVideoId(), hashCode());
                        VideoStatReporter.reportPlayFinish(player.getPlayerData(), hashCode());
                    }
                } catch (Exception e) {
                    // ignored
                }
                break;
            }
            case 10304: {
                // Shows the background notification only when background play is enabled and a
                // video is actually playing.
                if (player.isBgPlayEnabled() && player.isPlaying()) {
                    VideoBgPlayManager.getInstance().showNotification(player);
                    VideoBgPlayManager.getInstance().onAppForeground();
                }
                break;
            }
            case 10011:
            case 10013: {
                if (player.isBgPlayEnabled()) {
                    VideoBgPlayManager.getInstance().reportStayTime();
                }
                break;
            }
            case 10204: {
                if (player.isBgPlayEnabled()) {
                    VideoBgPlayManager.getInstance().reportStayTime();
                    // Stay time is reported before release, so it is counted before the manager is
                    // torn down.
                    VideoBgPlayManager.getInstance().release();
                }
                break;
            }
            case 10009: {
                // Only the presenter of the front window dismisses the mini player and posts the
                // resume notification; the orientation listener and background-play handling below
                // run for every presenter.
                if (queryWindowId() == windowId) {
                    if (!floatingCallback.isPlayerFloating(player.getWindowId(), player.getVideoUrl())) {
                        EventDispatcher.getInstance().sendMessage(MessageIds.DISMISS_MINI_PLAYER, 0, 0, null);
                    }
                    EventDispatcher2.getInstance().sendNotification(NotificationIds.ON_VIDEO_WINDOW_RESUME);
                }
                MediaOrientationDetector.getDetector().enableListener();
                if (player.isBgPlayEnabled()) {
                    VideoBgPlayManager.getInstance().onAppForeground();
                }
                break;
            }
            case 10010: {
                if (player.isBgPlayEnabled()) {
                    VideoBgPlayManager.getInstance().onAppBackground();
                }
                break;
            }
            case 10241:
                // Only when this is the front window and its player floats: the mini player is
                // dismissed, and BackupSwitches runs 200 ms later.
                if (queryWindowId() == windowId && floatingCallback.isPlayerFloating(player.getWindowId(), player.getVideoUrl())) {
                    EventDispatcher.getInstance().sendMessage(MessageIds.DISMISS_MINI_PLAYER, 0, 0, null);
                    player.getView().postDelayed(new BackupSwitches(this), 200L);
                }
                break;
            case 10012: {
                // A pending preload-next flag is cleared and the player paused, so the pause
                // happens once per preload.
                if (player.getPlayerData().isPreloadNext()) {
                    player.getPlayerData().setPreloadNext(false);
                    player.pause();
                }
                VideoViewAdapter videoViewAdapter = player.getVideoView();
                String playDetectParam = VideoProbeManager.getInstance().getPlayDetectParam();
                int baseValue = VideoUtil.baseValue;
                String detectInfo = null;
                try {
                    // Any Throwable leaves detectInfo null, and predictResource still runs with
                    // that null value.
                    detectInfo = videoViewAdapter.getOption("rw.instance.detect_play_info", playDetectParam);
                } catch (Throwable e) {
                    ReleaseConfig.isTestRelease();
                }
                ZenleViaManager.getInstance().predictResource(player.getVideoView(), player.getPlayerData(), detectInfo, new ParamsJsonCallback(this));
                break;
            }
            case 10016: {
                if (floatingCallback != null) {
                    floatingCallback.onPreEnterFullScreen(100000);
                }
                break;
            }
            case 10018:
                applyStatusBarStyle(false);
                break;
            case 10074: {
                if (floatingCallback != null) {
                    floatingCallback.initShellVideoLayer(param, 100006);
                }
                break;
            }
            // The start timestamp comes only from a WebVideoViewWrapper's extras; every other
            // player keeps -1 and records nothing.
            case 10083: {
                // 记录从启动到此处的耗时
                long startTime = -1L;
                if (player instanceof WebVideoViewWrapper) {
                    BaseBundle bundle = ((WebVideoViewWrapper) player).getWebPlayer().getExtras();
                    if (bundle != null) {
                        startTime = bundle.getLong("uc-biz-sm_sc_start_ts", -1L);
                    }
                }
                if (startTime > 0L) {
                    // Elapsed millis as a string; for example, a start of 1000 read at 1450 stores
                    // "450".
                    player.getPlayerData().putPageParam("sc_cl_t3", String.valueOf(System.currentTimeMillis() - startTime));
                }
                break;
            }
            case 22107: {
                VideoSubtitleInfo subtitleInfo = player.getPlayerData().getSubtitleInfo();
                if (subtitleInfo != null) {
                    // Reselects the current subtitle by its index, passed as a string.
                    selectSubtitle(String.valueOf(subtitleInfo.index));
                }
                break;
            }
            case 24009: {
                String videoUrl = player.getVideoUrl();
                isWebVideo = StringUtils2.isNotBlank(videoUrl) && player.isVideo();
                if (isWebVideo) {
                    // needFull is false here, unlike the true passed by onShellModeChanged and the
                    // auto-float paths.
                    enterShellMode(ShellMode.FullScreen, false);
                }
                break;
            }
            case 22201:
            case 30005: {
                String videoUrl = player.getVideoUrl();
                if (StringUtils2.isNotBlank(videoUrl)) {
                    boolean sameWindow = queryWindowId() == windowId;
                    // The auto-float flag requires both the per-video rule and a real video; the
                    // mini decision itself happens in tryEnterMini.
                    boolean autoFloat = FloatingVideoHelper.shouldAutoFloat(player.getVideoId()) && player.isVideo();
                    tryEnterMini(sameWindow, autoFloat);
                }
                break;
            }
            case 24007: {
                String videoUrl = player.getVideoUrl();
                boolean isVideo = StringUtils2.isNotBlank(videoUrl) && player.isVideo();
                boolean sameWindow = queryWindowId() == windowId;
                boolean shouldAutoFloat = FloatingVideoHelper.shouldAutoFloat(player.getVideoId());
                boolean autoFloat = isVideo && shouldAutoFloat;
                // Both branches call tryEnterMini; the flag decides whether it may open the mini
                // player or only dismiss it.
                if (autoFloat) {
                    tryEnterMini(sameWindow, true);
                } else {
                    tryEnterMini(sameWindow, false);
                }
                if (isVideo && floatingCallback != null) {
                    floatingCallback.onWebVideoFirstPlay(currentIndex, windowId, player.getVideoUrl());
                }
                // Posted on every 24007, even for a blank url, carrying the title.
                EventDispatcher2.getInstance().postNotification(NotificationIds.ON_WEB_VIDEO_FIRST_PLAY, 0, 0, player.getTitle());
                break;
            }
            case 221101: {
                // Skipped when the player already floats; otherwise onPrepare runs first, then
                // Mini mode opens only if auto-float applies to a video.
                if (player != null && !floatingCallback.isPlayerFloating(player.getWindowId(), player.getVideoUrl())) {
                    onPrepare();
                    if (FloatingVideoHelper.shouldAutoFloat(player.getVideoId()) && player.isVideo()) {
                        enterShellMode(ShellMode.Mini, true);
                    }
                }
                break;
            }
        }
        return false;
    }

    /**
     * The receiver writes the id into the Bundle during the synchronous send; -1 is returned when
     * nothing is written.
     */
    private int queryWindowId() {
        Bundle args = new Bundle();
        EventDispatcher.getInstance().sendMessageSync(MessageIds.GET_CURRENT_WINDOW_ID, 0, 0, args);
        return args.getInt("windowId", -1);
    }

    /**
     * Calls within 500 ms of the last check are dropped, because lastCheckTime moves only when a
     * check runs. For example, with a check at 10000, a call at 10300 is ignored and one at 10600
     * runs. A player that already floats is left alone. Otherwise Mini mode opens only for the
     * front window with auto-float and a non-blob url; every other case dismisses the mini player.
     */
    private void tryEnterMini(boolean sameWindow, boolean autoFloat) {
        //禁止一段时间内触发多次
        long mNow = System.currentTimeMillis();
        if (mNow - lastCheckTime > 500) {
            if (!floatingCallback.isPlayerFloating(player.getWindowId(), player.getVideoUrl())) {
                boolean isBlobVideo = VideoUtil.isBlobUrl(player.getVideoUrl());
                if (sameWindow && autoFloat && !isBlobVideo) {
                    enterShellMode(ShellMode.Mini, true);
                } else {
                    EventDispatcher.getInstance().sendMessage(MessageIds.DISMISS_MINI_PLAYER, 0, 0, null);
                }
            }
            lastCheckTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onShellModeChanged(ShellMode mode) {
        // Mode changes from the base presenter always pass needFull as true.
        enterShellMode(mode, true);
    }

    protected void enterShellMode(ShellMode mode, boolean needFull) {
        // Progress is reported before the state snapshot, so the stat params sent under key 28
        // already include it.
        reportPlayProgress(player.getViewId());
        MessageData param = MessageData.obtain();
        param.put(18, player.getVideoUrl());
        param.put(19, player.getTitle());
        param.put(20, player.getVideoId());
        param.put(22, player.getCurrentResolution());
        param.put(21, player.getResolutions());
        param.put(24, player.getViewId());
        param.put(28, statParams);
        param.put(23, String.valueOf(player.getWindowId()));
        param.put(33, mode);
        PlayerCallBackData data = player.getPlayerData();
        // Requires the player data's resolution listener to be non-null.
        param.put(50, data.getResolutionListener().getCurrent());
        param.put(122, data.getBitrateLevel() > 0 ? data.getBitrateLevel() : windowId);
        param.put(123, data.getSourceType());
        param.put(124, data.getPlayFromSource());
        param.put(125, data.getPlaySource());
        param.put(51, needFull);
        param.put(60, EpisodeUtils.copyEpisodes(data.getEpisodesList()));
        param.put(63, Boolean.TRUE);
        param.put(64, data.isNativeFullscreen());
        // 22105 goes to the player after part of the state is collected and 22106 after the shell
        // event is sent; the remaining fields are read between them.
        player.handleMessage(22105, null, null);
        param.put(97, data.getBusinessType());
        param.put(98, data.getDecodeType());
        param.put(58, data.getAudioEffect());
        param.put(111, data.getUserResolution());
        param.put(113, data.getSubtitleList());
        EventDispatcher.getInstance().sendMessage(MessageIds.ENTER_SHELL_MODE, 0, 0, param);
        player.handleMessage(22106, null, null);
    }

    @Override
    protected void showLoading() {
        // In full screen, the presenter detaches from the EnvironmentManager before the player
        // exits full screen.
        if (isFullScreen()) {
            EnvironmentManager.getInstance().detach(this);
            player.exitFullScreen();
        }
    }

    /**
     * Set by WebMediaPlayer.setPresenterEnabled when the page video carries the
     * "disable-record-history" attribute (UcMediaPlayerFactory); kept for whoever records the
     * play history (GUESS: nothing in the tree reads it yet).
     */
    public boolean ready;

    /** Whether the page player's services run; re-activated when its window comes back to front. */
    public boolean serviceActive;

    public void activeService(boolean active) {
        this.serviceActive = active;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * WebMediaPlayer.refreshPresenter (WebEventChain, a page chain without the full trace):
     * collects the current play position into the stat params, as the play-end step does
     * (GUESS).
     */
    public void collectStat() {
        if (player != null) {
            reportPlayProgress(player.getViewId());
        }
    }

    /**
     * True only when a player exists, it is not full screen, no super toolbar can be shown for the
     * video, and the page does not use its own H5 controls.
     */
    public boolean isMiniPlayable() {
        if (player != null) {

            return !player.isFullScreen() && !FloatingVideoHelper.canShowSuperToolbar(player.getVideoId()) && !player.getPlayerData().isUseH5Controls();
        }
        return false;
    }

    @Override
    protected void onFullScreenChanged(boolean isFullScreen) {
        // The argument and isFullScreen() are read separately: leaving full screen resets
        // projection to Idle, and entering it while isFullScreen() is already true detaches and
        // exits.
        if (!isFullScreen) {
            onProjectionStatusChanged(MediaPlayerStateData.ProjStatus.Idle);
        }
        if (isFullScreen && isFullScreen()) {
            EnvironmentManager.getInstance().detach(this);
            player.exitFullScreen();
        }
    }

    @Override
    public void restoreOrientation() {
        // Switches only from landscape to portrait; context must be an Activity for the cast to
        // succeed.
        if (ActivityStateHelper.isLandscape()) {
            ActivityStateHelper.setOrientation((Activity) context, Configuration.ORIENTATION_PORTRAIT);
        }
    }

    public interface ShellLayerCallback {
        void onPreEnterFullScreen(int playerType);

        /** The player left full screen (from: the same source codes as onPreEnterFullScreen). */
        void onExitFullScreen(int from);

        /** Whether the player with this id plays a video of a web page (a core web video presenter). */
        boolean isPlayerFromWebView(int playerId);

        /**
         * Answers for a given window and url; the presenter passes its player's window id and
         * current video url.
         */
        boolean isPlayerFloating(int windowId, String currentPlayingUrl);

        /**
         * Receives the raw message parameter of 10074 unchanged, with player type 100006.
         */
        void initShellVideoLayer(MessageData args, int playerType);

        //第几个video，该video属于哪个窗口，当前video对应的url
        void onWebVideoFirstPlay(int index, int windowId, String videoUrl);

    }

}
