package com.alrivik.feature.video;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.alrivik.feature.clouddrive.projection.CloudDriveProjectionHelper;
import com.alrivik.feature.video.anthology.VideoAnthologyInfo;
import com.alrivik.feature.video.anthology.VideoAnthologyVideoInfo;
import com.alrivik.feature.video.constant.VideoConstant.ShellMode;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.vps.model.response.EpisodesInfo;
import com.alrivik.feature.video.vps.model.response.EpisodesItemInfo;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import btype.BType2;
import app.video.VideoUtil;
import btype.BTypeCode;

/**
 * Presenter of the shell player: a player shown in its own layer over the window (mini, little window, audio, full
 * screen or cast mode), attached to and detached from the window through its ShellVideoLayerHost.
 */
public class ShellVideoViewPresenter extends BaseVideoViewPresenter {

    /** Adds the shell player's layer to the window and removes it. */
    public interface ShellVideoLayerHost {
        void attachShellVideoLayerToWindow(View view);

        void detachShellVideoLayerFromWindow(View view);

        void destroyShellVideoLayer(ShellVideoViewPresenter presenter);
    }

    public ShellVideoLayerHost mShellLayerHost;
    public ViewGroup mContainer;
    public EpisodesInfo mCoreEpInfo;
    public EpisodesItemInfo mCoreEpisodesItemInfo;
    public long mCoreEpPlayStartTime;

    private boolean autoPlay = true;
    private boolean switchingDataSource;
    private boolean floatingVisible;
    private boolean attached;
    private Resolution initResolution;
    private List subtitleTracks;
    private VideoUtil.StringTransformer stringTransformer;
    private VideoAnthologyVideoInfo.Audio dolbyAudio;
    private VideoPlayerCallback videoPlayerCallback;
    private Runnable pendingEpisodePlay;
    private View pendingEpisodeView;

    public ShellVideoViewPresenter(Context context, WindowManager2 windowManager, BType2 bType, BTypeCode bCode,
                                   int from, Integer playerId, String bizTag, HashMap<String, Object> extras) {
        super(context, windowManager, bType, bCode, from, playerId, bizTag, extras);
    }

    @Override
    protected void onReleaseResources() {
        cancelPendingEpisodePlay();
        deactivate();
    }

    public VideoPlayerView getPlayer() {
        return player;
    }

    /** The view the shell layer shows: the container the player was put in, else the player's own view. */
    public View getLayerView() {
        if (mContainer != null) {
            return mContainer;
        }
        return player == null ? null : player.getView();
    }

    public void activate() {
        View layer = getLayerView();
        if (!attached && layer != null && mShellLayerHost != null) {
            mShellLayerHost.attachShellVideoLayerToWindow(layer);
            attached = true;
            if (videoPlayerCallback != null) {
                videoPlayerCallback.onPlayerAttached(player);
            }
        }
    }

    public void deactivate() {
        View layer = getLayerView();
        if (attached && layer != null && mShellLayerHost != null) {
            mShellLayerHost.detachShellVideoLayerFromWindow(layer);
            if (videoPlayerCallback != null) {
                videoPlayerCallback.onPlayerDetached(player);
            }
        }
        attached = false;
    }

    public void dismissPlayer() {
        cancelPendingEpisodePlay();
        if (player != null) {
            player.pause();
        }
        deactivate();
    }

    /** Back leaves full screen first; otherwise the key is not taken. */
    public boolean handleKeyBack() {
        if (isFullScreen()) {
            setFullScreenShow(false);
            return true;
        }
        return false;
    }

    public void setFullScreenShow(boolean show) {
        if (player == null || show == player.isFullScreen()) return;
        if (show) {
            player.enterFullScreen();
        } else {
            player.exitFullScreen();
        }
        onFullScreenChanged(show);
    }

    public void setShellMode(ShellMode mode) {
        if (mode != null && mode != shellMode) {
            onShellModeChanged(mode);
        }
    }

    public boolean isMiniMode() {
        return shellMode == ShellMode.Mini;
    }

    public void setFloatingVisible(boolean visible) {
        this.floatingVisible = visible;
        View layer = getLayerView();
        if (layer != null) {
            layer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void hideFloating() {
        setFloatingVisible(false);
    }

    public boolean isFloatingShowing() {
        return floatingVisible && shellMode == ShellMode.Little;
    }

    /** An inline (mini) shell player shows only over its own window; the floating modes stay over every window. */
    public void onCurrentWindowChanged(AbsWindow window) {
        if (shellMode != ShellMode.Mini) return;
        View layer = getLayerView();
        if (layer != null) {
            layer.setVisibility(window != null && window.getID() == windowId ? View.VISIBLE : View.GONE);
        }
    }

    /** A newly opened web window becomes the current one: an inline shell player of another window hides. */
    public void onWebWindowOpened(AbsWindow window) {
        onCurrentWindowChanged(window);
    }

    /** Told when the shell player's layer is attached to and detached from the window. */
    public void setVideoPlayerCallback(VideoPlayerCallback callback) {
        this.videoPlayerCallback = callback;
    }

    /** New media parameters of the page (title, page url, headers ...) for the shell player. */
    public void updateMediaBundle(Bundle bundle) {
        if (player != null && bundle != null) {
            player.restoreState(bundle);
        }
    }

    public void handleWindowSwitch(AbsWindow preWindow, AbsWindow currentWindow) {
        onCurrentWindowChanged(currentWindow);
    }

    /** The page of an inline (mini) shell player navigated away: the player goes with it. */
    public void onWindowUrlChanged(String url) {
        if (shellMode == ShellMode.Mini && url != null && !url.equals(getPageUrl())) {
            dismissPlayer();
        }
    }

    public void onPause() {
        if (player != null) {
            player.pausePlayback();
        }
    }

    public void onResume() {
        if (player != null) {
            player.resumePlayback();
        }
    }

    public void onThemeChanged() {
        if (player != null) {
            player.onThemeChanged();
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setSwitchingDataSource(boolean switching) {
        this.switchingDataSource = switching;
    }

    /**
     * Instead of playing, the shell player shows with the AI resolution it recommends: the
     * resolution becomes the one to start with and the layer is made visible (GUESS: no separate
     * recommendation view in the tree).
     */
    public void showAiResolutionRecommend(Resolution resolution) {
        setInitResolution(resolution);
        setFloatingVisible(true);
    }

    public void setInitResolution(Resolution resolution) {
        this.initResolution = resolution;
    }

    public void setSubtitleTracks(List tracks) {
        this.subtitleTracks = tracks;
    }

    /** The transformer the page gives for the video url (e.g. the cache key without changing query tokens). */
    public void setStringTransformer(VideoUtil.StringTransformer transformer) {
        this.stringTransformer = transformer;
    }

    /** Plays the Dolby audio track of the video. */
    public void setDolbyAudio(VideoAnthologyVideoInfo.Audio audio, boolean init) {
        this.dolbyAudio = audio;
        if (audio != null && player != null) {
            player.setAudioTrack(audio);
        }
    }

    public void updateBizType(BType2 bType, BTypeCode bCode, String bizTag) {
        if (bType != null) this.bType = bType;
        if (bCode != null) this.bCode = bCode;
    }

    public void appendStatParams(HashMap<String, String> params) {
        if (params != null) {
            statParams.putAll(params);
        }
    }

    public void setAnthology(List list, VideoAnthologyInfo info) {
        selectAnthology(list, info);
    }

    public void setEpisodes(List<EpisodesInfo> episodes, EpisodesInfo info, EpisodesItemInfo current) {
        updateEpisodes(episodes, info, current);
    }

    /** Opens a url in the shell player at a position; it starts when asked to and auto play is on. */
    public void playWithUrl(String url, String audioUrl, Map<String, String> headers, int position, boolean start) {
        if (player == null || url == null) return;
        switchingDataSource = true;
        player.openVideo(url, headers);
        if (position > 0) {
            player.setPosition(position);
        }
        switchingDataSource = false;
        if (start && autoPlay) {
            player.start();
        }
    }

    /** Plays the chosen resolution (the initial one when none is given) from a position. */
    public void playWithResolution(Resolution resolution, Map<String, String> headers, int position) {
        if (player == null) return;
        Resolution target = resolution != null ? resolution : initResolution;
        if (target != null) {
            player.setResolution(target);
            player.openVideo(target.getVideoUrl(), headers);
        }
        if (position > 0) {
            player.setPosition(position);
        }
        if (autoPlay) {
            player.start();
        }
    }

    /** Plays an episode of the core player's series in the shell player, after the given delay. */
    public void startEpisodePlay(EpisodesInfo info, EpisodesItemInfo item, boolean start, long delayMs) {
        mCoreEpInfo = info;
        mCoreEpisodesItemInfo = item;
        mCoreEpPlayStartTime = SystemClock.uptimeMillis();
        if (item == null || item.url == null || player == null) return;
        Runnable play = () -> playWithUrl(item.url, null, null, 0, start);
        cancelPendingEpisodePlay();
        if (delayMs > 0 && player.getView() != null) {
            pendingEpisodePlay = play;
            pendingEpisodeView = player.getView();
            pendingEpisodeView.postDelayed(play, delayMs);
        } else {
            play.run();
        }
    }

    private void cancelPendingEpisodePlay() {
        if (pendingEpisodePlay != null && pendingEpisodeView != null) {
            pendingEpisodeView.removeCallbacks(pendingEpisodePlay);
        }
        pendingEpisodePlay = null;
        pendingEpisodeView = null;
    }

    /** The risk check of the playing file ended: its stat params are kept; a blocked file stops playing. */
    public static void handleRiskResult(ShellVideoViewPresenter presenter, boolean blocked, HashMap<String, String> statParams) {
        if (presenter == null) return;
        presenter.appendStatParams(statParams);
        if (blocked && presenter.player != null) {
            presenter.player.stop();
        }
    }

    /** Membership was confirmed after the member dialog: the player shows the member state and plays on. */
    static void onMemberConfirmed(ShellVideoViewPresenter presenter) {
        if (presenter == null || presenter.player == null) return;
        presenter.player.refresh();
        presenter.player.start();
    }

    /** A projection (cast) request ended: on success the shell player goes to cast mode, else the error is shown. */
    static void handleProjectionResult(ShellVideoViewPresenter presenter, PlayerCallBackData data, long startTime,
                                       String deviceUrl, String deviceName, CloudDriveProjectionHelper.ResultCode resultCode,
                                       int status, String message, List files) {
        if (presenter == null) return;
        if (resultCode == CloudDriveProjectionHelper.ResultCode.OK) {
            presenter.onShellModeChanged(ShellMode.Cast);
            presenter.onProjectionStatusChanged(MediaPlayerStateData.ProjStatus.Projecting);
        } else {
            presenter.onProjectionStatusChanged(MediaPlayerStateData.ProjStatus.Error);
            presenter.showToast(message, false);
        }
    }
}
