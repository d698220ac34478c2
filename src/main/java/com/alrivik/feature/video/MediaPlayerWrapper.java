/*
 * Adapts the VideoPlayerView interface onto a MediaPlayer by forwarding each call, sometimes to a
 * player method with a different name: setPlayWhenReady goes to setMute, setMuted to
 * setHoverEnabled and isPrepared to isLocked, so the target call, not the interface name, shows
 * the effect. Its own state is a staging Bundle, a background-play flag and lifecycle listeners.
 * Title and page URL staged by setTitleAndPageUrl are consumed by the next openVideo, so that call
 * order matters. destroy notifies listeners before tearing down the player.
 */
package com.alrivik.feature.video;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.MelvaLor.Apollo.annotations.NonNull;
import com.alrivik.feature.video.anthology.VideoAnthologyVideoInfo;
import com.alrivik.feature.video.player.MediaPlayer;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.resolution.Resolution;

import app.context2.Logger2;
import util.pool2.MessageData;
import util.pool2.MessageHandler;
import presenter.BasePresenter;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MediaPlayerWrapper implements VideoPlayerView {
    /**
     * Built by the public constructor; the protected one leaves it null, so a subclass must assign
     * it before any forwarding method runs or a NullPointerException follows.
     */
    protected MediaPlayer player;
    private VideoPresenterCallbacks presenter;
    /**
     * Only read in destroy, which calls onDestroy on each non-null entry and then empties the
     * list.
     */
    private List<VideoPlayer.PlayerLifecycleListener> listeners = new ArrayList<>();
    /**
     * Staging bundle for title, page URL and video URL between setTitleAndPageUrl and openVideo;
     * every openVideo and restoreState empties it.
     */
    private Bundle extras;
    /** Set by VideoController when the app goes to the background; false until then. */
    private boolean backgroundPlay;
    @Override
    public PlayerCallBackData getPlayerData() {
        return player.getCallbackData();
    }

    @Override
    public int getViewId() {
        return player.getSavedPosition();
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
    public void setAudioTrack(@NonNull VideoAnthologyVideoInfo.Audio currentAudioInfo) {
        player.setAudioTrackInfo(currentAudioInfo);
    }

    @Override
    public void resumePlayback() {
        // Messages sent by id go through the same player handler as handleMessage, with no next or
        // previous handler.
        player.handleMessage(10002,null,null);
    }

    @Override
    public void pausePlayback() {
        player.handleMessage(20002,null,null);
    }

    @Override
    public void onVideoChanged() {
        player.unlockScreen();
    }

    @Override
    public boolean canPlay() {
        return player.isPlaybackActive();
    }

    @Override
    public void restoreState(Bundle extras) {
        player.handleNewBundle(extras);
        // Clears the staged fields, not the bundle just restored, so a title set before the
        // restore is not attached to the next openVideo.
        this.extras.clear();
    }

    @Override
    public String getPageUrl() {
        return player.getDecoderName();
    }

    @Override
    public void setBackgroundPlay(boolean backgroundPlay) {
        this.backgroundPlay = backgroundPlay;
    }

    @Override
    public boolean isBgPlayEnabled() {
        return backgroundPlay;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        player.setMute(playWhenReady);
    }

    @Override
    public void setVideoTitle(String title) {
        player.setSourceTag(title);
    }

    @Override
    public void onPrepared() {
        player.refreshView();
    }

    @Override
    public List<Resolution> getResolutions() {
        return player.getResolutionList();
    }

    @Override
    public void setResolutions(List<Resolution> resolutions) {
        player.setResolutionList(resolutions);
    }

    @Override
    public VideoAnthologyVideoInfo.Audio getAudio() {
        return player.getAudioInfo();
    }

    @DebugLog
    @Override
    public void setTitleAndPageUrl(String videoTitle, String pageUrl) {
        // Kept only until the next openVideo; the same values also go to the player directly
        // below.
        extras.putString("title",videoTitle);
        extras.putString("pageUrl",pageUrl);
        player.setTitleAndPage(videoTitle, pageUrl);
    }

    @Override
    public void addListener(VideoPlayer.PlayerLifecycleListener l) {
        listeners.add(l);
    }

    @Override
    public void setMuted(boolean mute) {
        player.setHoverEnabled(mute);
    }

    @DebugLog
    @Override
    public void destroy() {
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i) != null) {
                // Null entries are skipped, and the size is re-read on each pass, so a listener
                // added during onDestroy is also notified.
                listeners.get(i).onDestroy();
            }
        }
        // Emptied after notifying so a second destroy does not call the same listeners again; the
        // player is torn down last.
        listeners.clear();
        player.destroyPlayer();
    }

    @Override
    public boolean canSeek() {
        return player.isPrepared();
    }

    @DebugLog
    @Override
    public void openVideo(String url, Map<String, String> headers) {
        // Both keys must be staged. After setTitleAndPageUrl("A", "p") then openVideo("u", h), the
        // player gets reset callback data and the bundle {title=A, pageUrl=p, videoUrl=u}. With
        // only a title staged, the bundle is skipped.
        if (extras.containsKey("pageUrl") && extras.containsKey("title")) {
            extras.putString("videoUrl", url);
            player.resetCallbackData();
            player.handleNewBundle(extras);
        }
        // Cleared on both paths so a partly staged title cannot leak into a later video.
        extras.clear();
        player.applyFilter(url, headers);
    }

    @DebugLog
    @Override
    public void exitFullScreen() {
        player.leaveFullScreen();
    }

    @DebugLog
    @Override
    public void enterFullScreen() {
        player.resetSurface();
    }

    @Override
    public boolean isPrepared() {
        return player.isLocked();
    }

    @Override
    public List<View> findViewById(int videoContainer) {
        return player.findViewById(videoContainer);
    }

    @DebugLog
    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @DebugLog
    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public String getTitle() {
        return player.getTitle();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public String getVideoUrl() {
        return player.getVideoUrl();
    }

    @Override
    public VideoViewAdapter getVideoView() {
        // Returns the player's view as a VideoViewAdapter, the interface for direct control of
        // that view.
        return player.getVideoPlayer();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @DebugLog
    @Override
    public View getView() {
        return player.getPlayerView();
    }

    @Override
    public void setResolution(Resolution resolution) {
        player.setResolution(resolution);
    }

    @Override
    public boolean handleMessage(int msg, MessageData nextHandler, MessageData prevHandler) {
        return player.handleMessage(msg, nextHandler, prevHandler);
    }

    @Override
    public boolean isFullScreen() {
        return player.isFullScreen();
    }

    @DebugLog
    @Override
    public boolean isPlaying() {
        return player.isPlaying2();
    }

    @Override
    public boolean isVideo() {
        return player.isVideo();
    }

    @Override
    public int getWindowId() {
        return player.getPlayerId();
    }

    @Override
    public void setResolutionList(List<Resolution> list) {
        player.setResolutionList(list);
    }

    @Override
    public Resolution getCurrentResolution() {
        return player.getResolution();
    }

    @Override
    public void refresh() {
        player.handleMessage(10053,null,null);
    }

    @Override
    public void onThemeChanged() {
        player.onThemeChanged();
    }

    @DebugLog
    @Override
    public void pause() {
        player.pausePlayback();
    }

    @Override
    public void prepareAsync() {
        // prepare and prepareAsync both call prepareVideo, so they behave the same here.
        player.prepareVideo();
    }

    @Override
    public void onPlayStart() {
        player.handleMessage(20001,null,null);
    }

    @Override
    public void setDisplayMode(int displayMode) {
        player.setDefaultSpeed(displayMode);
    }

    @DebugLog
    @Override
    public void seekTo(int positionMs) {
        player.seekTo(positionMs);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast below throws ClassCastException for a presenter that is not a
        // VideoPresenterCallbacks, whatever these assertions do.
        Logger2.assertNotNull(presenter);
        Logger2.assertTrue(presenter instanceof VideoPresenterCallbacks);
        this.presenter = (VideoPresenterCallbacks)presenter;
    }

    @DebugLog
    @Override
    public void start() {
        player.play();
    }

    @DebugLog
    @Override
    public void stop() {
        player.stopVideo();
    }

    @Override
    public void setPosition(int position) {
        player.setFeedbackCode(position);
    }

    @Override
    public String getVideoId() {
        return player.getPageUrl();
    }

    @Override
    public void prepare() {
        player.prepareVideo();
    }

    @Override
    public void change() {
        player.refreshView();
    }

    @Override
    public void setState(int state) {
        player.setViewState(state);
    }

    /**
     * Leaves player unset; a subclass must assign it.
     */
    protected MediaPlayerWrapper() {
        extras = new Bundle();
    }

    /**
     * Creates the wrapped MediaPlayer from all arguments, plus an empty staging bundle.
     */
    public MediaPlayerWrapper(Context context, MessageHandler handler, Integer id, boolean useShellBack, int userFlags, int displayFlag) {
        player = new MediaPlayer(context,handler, id,useShellBack,userFlags,displayFlag);
        extras = new Bundle();
    }
}
