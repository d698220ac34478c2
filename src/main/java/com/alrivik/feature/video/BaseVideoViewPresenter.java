package com.alrivik.feature.video;

import android.content.Context;
import android.widget.Toast;

import com.alrivik.feature.clouddrive.saveto.smart.apollostr.ApolloConditionHandler;
import com.alrivik.feature.video.cache.download.VideoCacheDownloader;
import com.alrivik.feature.video.constant.VideoConstant.ShellMode;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.subtitle.VideoSubtitleHistoryData;
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;
import com.alrivik.feature.video.vps.model.response.EpisodesInfo;
import com.alrivik.feature.video.vps.model.response.EpisodesItemInfo;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import btype.BType2;
import btype.BTypeCode;
import util.pool2.MessageData;
import util.pool2.MessageHandler;

/**
 * Common part of the video presenters (VideoViewPresenter for a page's core player, ShellVideoViewPresenter for the
 * shell player): holds the player view, the window and player ids, the business type, the shell mode and the
 * episode state, and routes messages to the player. Subclasses react through the on* hooks.
 */
public abstract class BaseVideoViewPresenter implements MessageHandler {

    /** Re-checks the play conditions (membership, network ...) once the data they depend on arrives. */
    public interface ConditionHandler {
        void checkConditions();

        void reset();
    }

    public final Context context;
    public final WindowManager2 windowManager;
    public BType2 bType;
    public BTypeCode bCode;
    public final int from;
    public int mPlayerId;
    public final String bizTag;
    public final HashMap<String, Object> extras;
    public HashMap<String, String> mHeaders;

    public VideoPlayerView player;
    public int windowId;
    public ShellMode shellMode;
    public ApolloConditionHandler conditionHandler;
    public VideoSubtitleHistoryData subtitleHistory;
    public EpisodesInfo episodesInfo;
    public EpisodesItemInfo currentEpisode;
    public int currentIndex;
    public HashMap<String, String> statParams = new HashMap<>();
    public boolean autoPlayPending;

    public BaseVideoViewPresenter(Context context, WindowManager2 windowManager, BType2 bType, BTypeCode bCode,
                                  int from, Integer playerId, String bizTag, HashMap<String, Object> extras) {
        this.context = context;
        this.windowManager = windowManager;
        this.bType = bType;
        this.bCode = bCode;
        this.from = from;
        this.mPlayerId = playerId == null ? 0 : playerId;
        this.bizTag = bizTag;
        this.extras = extras;
    }

    // ---- hooks ----

    protected abstract void onReleaseResources();

    void onEpisodesLoaded(EpisodesInfo episodes, EpisodesItemInfo currentEpisode) {
        this.episodesInfo = episodes;
        this.currentEpisode = currentEpisode;
    }

    protected void onResolutionChanged(Resolution newResolution) {
        if (player != null && newResolution != null) {
            player.setResolution(newResolution);
        }
    }

    void onPrepare() {
        autoPlayPending = false;
    }

    protected void onShellModeChanged(ShellMode mode) {
        this.shellMode = mode;
    }

    protected void showLoading() {
    }

    protected void onFullScreenChanged(boolean isFullScreen) {
    }

    public void restoreOrientation() {
    }

    protected void onProjectionStatusChanged(MediaPlayerStateData.ProjStatus status) {
    }

    protected void applyStatusBarStyle(boolean fullScreen) {
    }

    public void notifyFullScreenChange(boolean isFullScreen) {
        onFullScreenChanged(isFullScreen);
    }

    /** The projection (cast) of this player ends: the projection state goes back to idle. */
    protected void releaseProjection() {
        onProjectionStatusChanged(MediaPlayerStateData.ProjStatus.Idle);
    }

    // ---- messages ----

    /** Messages the player sends up to its owner; the player has handled them already, so none go back down. */
    @Override
    public boolean handleMessage(int mid, MessageData param, MessageData dst) {
        // 10081 is the player's cache (download) item: the url it plays comes under key 6.
        if (mid == 10081 && player != null) {
            String url = MessageData.getValue(param, 6, String.class, player.getVideoUrl());
            VideoCacheDownloader.getInstance().download(url, player.getTitle(), player.getPageUrl(), player.getPageUrl(), "", 0, false, false);
            return true;
        }
        return false;
    }

    // ---- state ----

    public void setVideoView(VideoPlayerView player) {
        this.player = player;
    }

    public void setWindowId(int windowId) {
        this.windowId = windowId;
    }

    public boolean isFullScreen() {
        return player != null && player.isFullScreen();
    }

    public boolean isFullScreenShowing() {
        return isFullScreen();
    }

    public boolean isLandscapeAutoResume() {
        return isFullScreen() && autoPlayPending;
    }

    public String getVideoId() {
        return player == null ? null : player.getVideoId();
    }

    public String getPageUrl() {
        return player == null ? null : player.getPageUrl();
    }

    public String getMediaUrl() {
        return player == null ? null : player.getVideoUrl();
    }

    public void updateEpisodes(List<EpisodesInfo> episodes, EpisodesInfo info, EpisodesItemInfo current) {
        if (player != null) {
            player.getPlayerData().setEpisodesList(episodes);
        }
        onEpisodesLoaded(info, current);
    }

    public void selectAnthology(List list, com.alrivik.feature.video.anthology.VideoAnthologyInfo info) {
        if (player == null) return;
        PlayerCallBackData data = player.getPlayerData();
        data.setAnthologyInfo(info);
        data.setAnthologyShown(list != null && !list.isEmpty());
    }

    // ---- subtitles ----

    /** Adds subtitles to the player's list; one already listed (same fid) is not added twice. */
    public void addSubtitles(List<VideoSubtitleInfo> subtitles) {
        if (player == null || subtitles == null) return;
        PlayerCallBackData data = player.getPlayerData();
        List<VideoSubtitleInfo> list = data.getSubtitleList() == null
                ? new ArrayList<>() : new ArrayList<>(data.getSubtitleList());
        for (VideoSubtitleInfo info : subtitles) {
            boolean listed = false;
            for (VideoSubtitleInfo existing : list) {
                if (existing == info || (info.fid != null && info.fid.equals(existing.fid))) {
                    listed = true;
                    break;
                }
            }
            if (!listed) {
                list.add(info);
            }
        }
        data.setSubtitleList(list);
    }

    /** Shows the given subtitle in the player. */
    public void loadSubtitle(VideoSubtitleInfo subtitle) {
        if (player == null || subtitle == null) return;
        PlayerCallBackData data = player.getPlayerData();
        data.setSubtitleInfo(subtitle);
        data.setSubtitleIndex(subtitle.index);
        data.setSubtitleVisible(true);
    }

    /** Shows the listed subtitle whose index is given. */
    protected void selectSubtitle(String index) {
        if (player == null || index == null || player.getPlayerData().getSubtitleList() == null) return;
        for (VideoSubtitleInfo info : player.getPlayerData().getSubtitleList()) {
            if (index.equals(String.valueOf(info.index))) {
                loadSubtitle(info);
                return;
            }
        }
    }

    protected void reportPlayProgress(int viewId) {
        if (player != null && player.getViewId() == viewId) {
            statParams.put("play_pos", String.valueOf(player.getCurrentPosition()));
        }
    }

    public void release() {
        onReleaseResources();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    // ---- toasts ----

    void showToast(String message, boolean longDuration) {
        if (context != null && message != null) {
            Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    static void forwardShowToast(BaseVideoViewPresenter presenter, String message, boolean longDuration) {
        presenter.showToast(message, longDuration);
    }

    static void forwardDeferredToast(BaseVideoViewPresenter presenter, String message, boolean longDuration) {
        forwardShowToast(presenter, message, longDuration);
    }

    /** Tells the user the monthly quota (of AI subtitles) is used up. */
    static void showMonthlyLimitTip(BaseVideoViewPresenter presenter, String message) {
        presenter.showToast(message, true);
    }

    static VideoSubtitleHistoryData getSubtitleHistory(BaseVideoViewPresenter presenter) {
        return presenter.subtitleHistory;
    }
}
