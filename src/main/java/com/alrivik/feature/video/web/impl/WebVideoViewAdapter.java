/*
 * Connects a web page's video element to a native media player shown inside a video view.
 * `createPlayer` builds the player for a URI, `setSurface` hands it a surface, and start, pause
 * and seek go either through a wrapped controller or through the inherited engine. When a
 * controller is set, `ControllerWrapper` forwards calls to it and, for `isQuarkPlayerType` players
 * in a little window, repeats start, pause and seek on `LittleWinController`, which drives the
 * video view directly. `PlayerEventListener` reacts to numbered player messages by moving the
 * rendering surface and by reporting little-window events to one static
 * `LittleWinLifetimeListener`, which all adapters share and which is keyed by player id.
 * `configure` or `setVideoSource` supplies the URI that sets the player type, and most branches
 * here test that type.
 */
package com.alrivik.feature.video.web.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.video.VideoUtil;
import app.util5.StringUtils2;
import app.video2.PlayerListener;
import app.video2.PlayerStateListener;
import app.video2.VideoPlayer;
import app.webplayer.WebVideoPlayerController;
import math.random.NumberParser;
import player.remote.RemotePlayerListener;
import mediaview.ApolloMediaView;

import com.uc.apollo.media.MediaPlayer;
import com.uc.apollo.media.MediaPlayerController;
import com.uc.apollo.media.MediaPlayerListener;
import com.uc.apollo.media.MediaPlayerListenerNullImpl;
import com.uc.apollo.media.base.ConfigFile;
import com.uc.apollo.media.impl.MediaPlayerClient;
import com.uc.apollo.media.impl.MediaPlayerState;
import com.uc.apollo.media.service.SurfaceWrapper;
import com.uc.apollo.media.widget.MediaView;
import com.uc.apollo.widget.MediaController;
import com.uc.apollo.widget.VideoView;
import com.alrivik.feature.video.PlayerEngine;
import com.alrivik.feature.video.player.Manipulator;
import com.alrivik.feature.video.player.QuarkVideoView;
import com.alrivik.feature.video.player.resolution.ResolutionPanelConfig;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.FileDescriptor;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Extends `PlayerEngine`, which supplies `videoView`, `audioOnly`, `messageHandler`,
 * `mediaController` and the playback and screen listeners used below, since this class does not
 * declare them.
 */
public class WebVideoViewAdapter extends PlayerEngine {

    private String logTag = "U4_Video_WebVideoViewAdapter";
    /**
     * `setController` only ever stores a `ControllerWrapper` here, which is why the casts at
     * start, pause, seek, full screen and background playing hold. When this is non-null those
     * calls bypass the inherited engine.
     */
    private MediaPlayerController controller;
    /**
     * Only the most recently set listener is remembered, so `setListener(null)` removes only that
     * one from the media view.
     */
    @Nullable
    private MediaPlayerListener listener;
    @Nullable
    private PlayerStateListener callback;
    /**
     * Stays 0 until `createPlayer` or `setVideoSource` runs. `isQuarkPlayerType` accepts 0, so
     * before any URI is known the adapter takes the `isQuarkPlayerType` branches.
     */
    private int playerType = 0;
    private Context appContext;
    private int playerId;
    private ListenerWrapper eventListener;
    /**
     * True while background mode is disabled. `start` and `pause` return early while it is set.
     */
    private boolean suppressed = false;
    /**
     * Guards `dispatchPlayStart` and `dispatchPlayStop` so each notifies `screenChangeListener`
     * once per change. Two starts in a row give one `onHide`, and the next stop gives one
     * `onTick`.
     */
    private boolean playStarted = false;
    /**
     * Set between leaving the little window and the delayed full-screen entry. Meanwhile
     * `isFullScreenPending` reports true and surface message 101 is ignored.
     */
    private boolean pendingFullScreen = false;
    @Nullable
    private VideoPlayer littleWinControl;
    private PlayerListener renderer;
    @Nullable
    private Uri videoUri;

    @Nullable
    private String pageUrl;
    /**
     * Created by the first constructor and registered with `VideoView` once. Every adapter adds
     * itself to its map under its player id, and a newer adapter with the same id replaces the
     * older entry.
     */
    private static LittleWinLifetimeListener sharedListener;

    public WebVideoViewAdapter(@NonNull Context context, int playerId) {
        super(context);
        this.logTag += "@" + playerId + "@" + hashCode();
        appContext = context;
        this.playerId = playerId;
        // The media view is built for this player id and then wrapped in the video view that the
        // rest of the class reaches through `videoView`.
        ApolloMediaView view = new ApolloMediaView(context, playerId);
        videoView = new QuarkVideoView(context, view);
        view.setFullScreenExecutor(null);
        this.videoView.setFocusableInTouchMode(false);
        // Routes the player's numbered messages to `PlayerEventListener`, which moves surfaces and
        // reports little-window events.
        this.videoView.getMediaView().addListener(new PlayerEventListener());
        // Must come after `videoView` is assigned, because `ListenerWrapper`'s field initializer
        // reads `videoView.getListener()` and would fail on a null view.
        this.eventListener = new ListenerWrapper();
        if (sharedListener == null) {
            sharedListener = new LittleWinLifetimeListener();
            VideoView.setOnLittleWinLifetimeListener(sharedListener);
        }
        sharedListener.adapters.put(playerId, this);
    }

    /**
     * Returns null when there is no video view or when its media view is not an `ApolloMediaView`,
     * so every caller null-checks the result.
     */
    @Nullable
    private MediaPlayer getCurrentMediaPlayer() {
        if (videoView == null) {
            return null;
        }
        MediaView mediaView = videoView.getMediaView();
        return mediaView instanceof ApolloMediaView ? ((ApolloMediaView) mediaView).getApolloMediaPlayer() : null;
    }

    /**
     * True while full screen or while `enterFullScreenFromLittleWin` waits to enter it.
     */
    public boolean isFullScreenPending() {
        return isFullScreen() || pendingFullScreen;
    }

    /**
     * Records audio mode and URI, derives `playerType` from the URI through `ConfigFile`, and
     * creates a player bound to this player id. A controller set earlier is attached to it, and
     * the player is installed in the media view so `getCurrentMediaPlayer` returns it from then
     * on.
     */
    public MediaPlayer createPlayer(boolean audioOnly, Uri uri) {
        this.audioOnly = audioOnly;
        videoUri = uri;
        playerType = ConfigFile.getMediaPlayerType(uri);
        MediaPlayer player = MediaPlayer.create(uri, audioOnly, playerId);
        // Looping is switched off per player instance as soon as it exists.
        player.setOption("rw.instance.set_looping", "0");
        player.setFront();
        if (controller != null) {
            player.setController(controller);
        }
        MediaView mediaView = videoView.getMediaView();
        if (mediaView instanceof ApolloMediaView) {
            ((ApolloMediaView) mediaView).setMediaPlayer(player);
        }
        // Replaces the view's controls with one that shows nothing and always allows playback on
        // mobile networks.
        videoView.setMediaController(new NoopMediaController());
        handleCommand(3011, "false");
        handleCommand(3012, "false");
        // The configured HLS resolution cap is applied only when non-empty. It passes through this
        // class's `setOption`, so the stat listener hears it too.
        String hlsHighestResolution = ResolutionPanelConfig.getInstance().getHlsHighestResolution();
        if (!TextUtils.isEmpty(hlsHighestResolution)) {
            setOption("rw.instance.hls_highest_resolution", hlsHighestResolution);
        }
        return player;
    }

    public void notifyLayoutChanged() {
        // Reported as a stop, and only when a playback state listener is set.
        if (this.playbackStateListener != null) {
            this.playbackStateListener.onStop();
        }
    }

    public void setRenderer(PlayerListener renderer) {
        this.renderer = renderer;
    }

    /**
     * When no player exists yet and a URI is given, the player is created with the URI prefixed by
     * "remote:", so a URI u becomes "remote:u". A `RemotePlayerListener` keyed by the new holder's
     * id is then added, and the view seeks to 0. The view itself is still given the unprefixed
     * URI.
     */
    public void setVideoSource(String title, String pageUrl, Uri videoUri, Map<String, String> headers) {
        this.pageUrl = pageUrl;
        Uri uri = videoUri;

        MediaPlayer player = getCurrentMediaPlayer();
        if (player == null) {
            if (videoUri != null) {
                String url = "remote:" + videoUri.toString();;
                uri = Uri.parse(url);
                // Create the player up front with a "remote:" URI.
                MediaPlayer created = this.createPlayer(this.audioOnly, uri);
                int holderId = created.getHolder().getID();
                this.videoView.getMediaView().addListener(new RemotePlayerListener(holderId));
                this.videoView.seekTo(0);
            }
        }
        this.videoView.setVideoURI(videoUri, headers);
        this.setTitleAndPageURI(title, pageUrl);
        this.videoUri = videoUri;
        // Uses the local `uri`, so after the branch above the type comes from the "remote:" form,
        // and otherwise from the URI as passed.
        this.playerType = ConfigFile.getMediaPlayerType(uri);
    }

    /**
     * Wraps the controller so little-window mirroring applies. It pushes the wrapper onto an
     * existing player, and `createPlayer` attaches it to players made later.
     */
    public void setController(MediaPlayerController controller) {
        this.controller = new ControllerWrapper(controller);
        MediaPlayerClient player = this.getCurrentMediaPlayer();
        if (player != null) {
            player.setController(this.controller);
        }
    }

    public void setListener(@Nullable MediaPlayerListener listener) {
        // Only the latest non-null listener is remembered, so a second non-null call adds the new
        // one while the earlier stays registered.
        if (listener != null) {
            this.listener = listener;
            this.videoView.getMediaView().addListener(this.listener);
        } else {
            this.videoView.getMediaView().removeListener(this.listener);
            this.listener = null;
        }
    }

    public void setCallback(@Nullable PlayerStateListener playerStateListener) {
        this.callback = playerStateListener;
    }

    /**
     * The manipulator whose views this adapter shows (getMainView, getSecondaryView,
     * createCustomView read it as the message handler); null detaches it (WebMediaPlayer.markReady).
     */
    public void attachManipulator(@Nullable Manipulator manipulator) {
        this.messageHandler = manipulator;
    }

    /**
     * Presets the source before the web core sets it: audio only and the video URI, which
     * setVideoSource then uses to create the player (WebMediaPlayer.createCorePlayer).
     */
    public void configure(boolean audioOnly, @Nullable Uri uri) {
        this.audioOnly = audioOnly;
        this.videoUri = uri;
    }

    /** Hears every player option the page sets through setOption (WebMediaPlayer's stat listener). */
    @Nullable
    private StatCallback statListener;

    @Nullable
    public StatCallback getStatListener() {
        return statListener;
    }

    public void setStatListener(@Nullable StatCallback statListener) {
        this.statListener = statListener;
    }

    @Override
    public boolean setOption(String key, String value) {
        if (statListener != null) {
            statListener.onStat(key, value);
        }
        return super.setOption(key, value);
    }

    /** The surface last handed to setSurface (by the web core or the full-screen controller). */
    @Nullable
    private Surface currentSurface;

    /** A valid surface is attached, so playback can be moved onto another one (full screen). */
    public boolean isSurfaceReady() {
        return currentSurface != null && currentSurface.isValid();
    }

    /**
     * The surface is stored first, so `isSurfaceReady` reflects it even when no player exists yet.
     * `isQuarkPlayerType` players with a renderer get it through the renderer keyed by player id.
     * Other players get it on the current media player, if there is one.
     */
    public void setSurface(@Nullable Surface surface) {
        this.currentSurface = surface;
        if (isQuarkPlayerType() && renderer != null) {
            ((WebVideoPlayerController) renderer).setSurface(playerId, surface);
        } else {
            MediaPlayerClient player = this.getCurrentMediaPlayer();
            if (player != null) {
                player.setSurface(surface);
            }
        }
    }

    public boolean isSuppressed() {
        return this.suppressed;
    }

    public void onPlaybackInfo(int what, int extra) {
        // Only `isQuarkPlayerType` players pass `extra` on, as message 87 through
        // `ListenerWrapper`, so the view's own listener receives it while the adapter's listener
        // is detached.
        if (isQuarkPlayerType()) {
            eventListener.onMessage(87, extra, null);
        }
    }

    @Override
    public void setBackgroundMode(boolean enabled) {
        // Suppression is the inverse of the flag, so disabling background mode makes `start` and
        // `pause` do nothing.
        this.suppressed = !enabled;
        super.setBackgroundMode(enabled);
    }

    @Override
    public void enterFullScreenFromLittleWin() {
        // Enters full screen on the wrapper first and then on the view, and clears the pending
        // flag only after both.
        Runnable enterFullScreen = () -> {
            if (controller != null) {
                ((ControllerWrapper) controller).enterFullScreen(true);
            }
            videoView.enterFullScreen(true);
            pendingFullScreen = false;
        };
        // In the little window, an `isQuarkPlayerType` player first exits it and hands the entry
        // to `ThreadManager` with a delay argument of 100. `pendingFullScreen` stays true until
        // the runnable runs. Otherwise the entry runs at once.
        if (isQuarkPlayerType() && isLittleWin()) {
            pendingFullScreen = true;
            getLittleWinController().exitLittleWin(0);
            ThreadManager.x(2, enterFullScreen, 100);
        } else {
            enterFullScreen.run();
        }
    }

    @Override
    public boolean isRemoteSource() {
        return (!isQuarkPlayerType() || isPlaylistSource())
                && (videoUri != null ? !videoUri.toString().startsWith("file:///data/") : true);
    }

    @Override
    public View getPlayerView() {
        // Returns the first child of the main view's parent. Without a message handler,
        // `getMainView` returns a new parentless view, so the result is null.
        return getMainView() == null || getMainView().getParent() == null
                ? null
                : ((ViewGroup) getMainView().getParent()).getChildAt(0);
    }

    @Override
    public void setBackgroundPlaying(boolean playing) {
        // With a controller, background playing goes to it instead of the inherited engine.
        if (controller != null) {
            ((ControllerWrapper) controller).setBGPlaying(playing);
        } else {
            super.setBackgroundPlaying(playing);
        }
    }

    @Override
    public void destroy() {
        videoView.destroy();
        // The entry is removed only if it still points here, so destroying an adapter that a newer
        // one with the same id replaced leaves the newer one registered.
        if (sharedListener.adapters.get(playerId) == this) {
            sharedListener.adapters.remove(playerId);
        }
    }

    @Override
    public void exitFullScreen() {
        // Leaves full screen on the wrapper before the view, in the same order as entering.
        if (controller != null) {
            ((ControllerWrapper) controller).enterFullScreen(false);
        }
        videoView.enterFullScreen(false);
    }

    @Override
    protected void dispatchPlayStart() {
        if (!playStarted) {
            playStarted = true;
            if (screenChangeListener != null) {
                screenChangeListener.onHide();
            }
        }
    }

    @Override
    public void pause() {
        if (suppressed) return;
        if (controller != null) {
            ((ControllerWrapper) controller).pause();
        } else {
            super.pause();
        }
    }

    @Override
    protected void dispatchPlayStop() {
        if (playStarted) {
            playStarted = false;
            if (screenChangeListener != null) {
                screenChangeListener.onTick();
            }
        }
    }

    /**
     * Destroys the media view's own controller and drops the inherited `mediaController`
     * reference. The player set through `setController` is left as it is.
     */
    public void release() {
        MediaView mediaView = this.videoView.getMediaView();
        if (mediaView instanceof ApolloMediaView) {
            ((ApolloMediaView) mediaView).getController().destroy();
        }

        this.mediaController = null;
    }

    public View createCustomView(int type, Object data) {
        // Null when no manipulator is attached. Otherwise the manipulator builds the view for the
        // given type and data.
        return this.messageHandler == null ? null : ((Manipulator) this.messageHandler).createExtraView(type, data);
    }

    public View getMainView() {
        // Without a manipulator, each call returns a fresh empty view, so callers cannot rely on
        // getting the same instance twice.
        return this.messageHandler == null ? new View(appContext) : ((Manipulator) this.messageHandler).getContainerView();
    }

    @Override
    public void seekTo(int msec) {
        if (controller != null) {
            ((ControllerWrapper) controller).seekTo(msec);
        } else {
            super.seekTo(msec);
        }
    }

    @Override
    public void seekTo(int msec, boolean fromUser) {
        // Without a controller, `fromUser` is dropped and the plain seek of the inherited engine
        // runs.
        if (controller != null) {
            ((ControllerWrapper) controller).seekTo(msec, fromUser);
        } else {
            super.seekTo(msec);
        }
    }

    @Override
    public void start() {
        // Ignored while suppressed. Otherwise the wrapper starts both the delegate and, where it
        // applies, the little window.
        if (suppressed) return;
        if (controller != null) {
            ((ControllerWrapper) controller).start();
        } else {
            super.start();
        }
    }
    /**
     * Returns the `ListenerWrapper`, so events sent through it reach the view's listener without
     * the adapter's listener.
     */
    public MediaPlayerListener getEventListener() {
        return this.eventListener;
    }
    public View getSecondaryView() {
        return this.messageHandler == null ? new View(appContext) : ((Manipulator) this.messageHandler).getOverlayView();    }

    public String getVideoUrlString() {
        // Empty rather than null, so the little-window message maps always hold a string URL.
        return videoUri == null ? "" : videoUri.toString();
    }

    public VideoPlayer getLittleWinController() {
        // Created on first use and reused afterwards.
        if (littleWinControl == null) {
            littleWinControl = new LittleWinController();
        }
        return littleWinControl;
    }

    public boolean isPlaylistSource() {
        // Blob URLs count as playlist sources, which `isRemoteSource` treats as remote even for
        // `isQuarkPlayerType` players.
        return videoUri != null && (VideoUtil.isBlobUrl(videoUri.toString()));
    }

    public boolean isQuarkPlayerType() {
        // Both 7 and the initial value 0 pass, so an adapter without a derived type takes these
        // branches.
        return playerType == 7
                || playerType == 0;
    }

    /**
     * Control surface that never shows anything: `isShowing` is always false and mobile-network
     * playback is always allowed.
     */
    private static class NoopMediaController implements MediaController {
        @Override
        public boolean playInMobileNetwork() {
            return true;
        }

        @Override
        public void setAnchorView(ViewGroup anchorView) {}

        @Override
        public void show(int timeout) {}

        @Override
        public void show() {}

        @Override
        public void hide() {}

        @Override
        public boolean isShowing() {
            return false;
        }

        @Override
        public void setMediaPlayer(MediaPlayerControl player) {}

        @Override
        public void setEnabled(boolean enabled) {}
    }

    /**
     * Forwards to the wrapped controller. Preloading is inert here, since `preload` does nothing
     * and `isPreload` is always false. For `isQuarkPlayerType` players in the little window,
     * start, pause and `seekTo(msec)` are also repeated on `LittleWinController`.
     */
    private class ControllerWrapper implements MediaPlayerController {
        @NonNull
        private MediaPlayerController delegate;

        ControllerWrapper(@NonNull MediaPlayerController delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean isFullScreen() {
            return delegate.isFullScreen();
        }

        @Override
        public void preload() {

        }

        @Override
        public void prepareAsync() {
            delegate.prepareAsync();
        }

        @Override
        public boolean isPreload() {
            return false;
        }

        @Override
        public void start() {
            // The delegate acts first and the little-window copy follows, so both views end in the
            // same state.
            delegate.start();
            if (isQuarkPlayerType() && isLittleWin()) {
                getLittleWinController().start();
            }
        }

        @Override
        public void seekTo(int msec, boolean fromUser) {

        }

        @Override
        public void seekTo(int msec) {
            // For example, `seekTo(5000)` in the little window seeks the delegate and then the
            // video view to 5000 ms.
            delegate.seekTo(msec);
            if (isQuarkPlayerType() && isLittleWin()) {
                getLittleWinController().seekTo(msec);
            }
        }

        @Override
        public void stop() {
            delegate.stop();
        }

        @Override
        public Bitmap getCurrentVideoFrame() {
            return delegate.getCurrentVideoFrame();
        }

        @Override
        public void getCurrentVideoFrame(Rect rect, int flag) {
            delegate.getCurrentVideoFrame(rect, flag);
        }

        @Override
        public void pause() {
            delegate.pause();
            if (isQuarkPlayerType() && isLittleWin()) {
                getLittleWinController().pause();
            }
        }

        @Override
        public void enterLittleWin(int x, int y, int width, int height) {
            delegate.enterLittleWin(x, y, width, height);
        }

        @Override
        public void enterLittleWin(int x, int y, int width, int height, String source) {
            delegate.enterLittleWin(x, y, width, height, source);
        }

        @Override
        public void enterLittleWin(int x, int y, int width, int height, int flags) {
            delegate.enterLittleWin(x, y, width, height, flags);
        }

        @Override
        public void enterLittleWin(String source) {
            delegate.enterLittleWin(source);
        }

        @Override
        public void enterLittleWin() {
            delegate.enterLittleWin();
        }

        @Override
        public void exitLittleWin(int reason) {
            delegate.exitLittleWin(reason);
        }

        @Override
        public void setVideoURI(Uri uri, Map<String, String> headers) {
            delegate.setVideoURI(uri, headers);
        }

        @Override
        public void setTitleAndPageURI(String title, String pageUri) {
            delegate.setTitleAndPageURI(title, pageUri);
        }

        @Override
        public void enterFullScreen(boolean fullScreen) {
            delegate.enterFullScreen(fullScreen);
        }

        @Override
        public void setSibling(Object sibling) {
            delegate.setSibling(sibling);
        }

        @Override
        public Object getSibling() {
            return delegate.getSibling();
        }

        @Override
        public void setAudioMode(boolean audioMode) {
            delegate.setAudioMode(audioMode);
        }

        @Override
        public void setBGPlaying(boolean playing) {
            delegate.setBGPlaying(playing);
        }

        @Override
        public void destroy() {
            delegate.destroy();
        }

        @Override
        public int getVideoWidth() {
            return delegate.getVideoWidth();
        }

        @Override
        public int getVideoHeight() {
            return delegate.getVideoHeight();
        }

        @Override
        public int getCurrentPosition() {
            return delegate.getCurrentPosition();
        }

        @Override
        public int getDuration() {
            return delegate.getDuration();
        }

        @Override
        public boolean isPlaying() {
            return delegate.isPlaying();
        }

        @Override
        public boolean execCommand(int command, int arg1, int arg2, Object obj) {
            return delegate.execCommand(command, arg1, arg2, obj);
        }
    }

    /**
     * Drives the video view directly rather than through a controller. `exitLittleWin` goes
     * through the media view's controller.
     */
    private class LittleWinController implements VideoPlayer {
        @Override
        public void enterFullScreen(boolean fullScreen) {
            videoView.enterFullScreen(fullScreen);
        }

        @Override
        public void enterLittleWin(int x, int y, int width, int height, int flags) {
            // The `flags` argument is not passed on. Only the rectangle reaches the view.
            videoView.enterLittleWin(x, y, width, height);
        }

        @Override
        public void exitLittleWin(int reason) {
            videoView.getMediaView().getController().exitLittleWin(reason);
        }

        @Override
        public void prepareAsync() {
            // Preloads the view and then reports the start of preparation to the playback state
            // listener, if one is set.
            videoView.preload();
            if (playbackStateListener != null) {
                playbackStateListener.onPrepareBegin();
            }
        }

        @Override
        public void start() {
            videoView.start();
        }

        @Override
        public void pause() {
            videoView.pause();
        }

        @Override
        public void seekTo(int msec) {
            videoView.seekTo(msec);
        }

        @Override
        public int getDuration() {
            return videoView.getDuration();
        }

        @Override
        public int getCurrentPosition() {
            return videoView.getCurrentPosition();
        }

    }

    // Forwards events to the video view's listener while the adapter's own listener is detached.
    private class ListenerWrapper implements MediaPlayerListener {
        /**
         * Captured once when the wrapper is built, so a listener set on the view later is not seen
         * here.
         */
        private MediaPlayerListener delegate = (MediaPlayerListener) videoView.getListener();

        private void removeAdapterListener() {
            videoView.getMediaView().removeListener(listener);
        }

        private void restoreAdapterListener() {
            videoView.getMediaView().addListener(listener);
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            // Every forwarding method follows the same pattern: detach the adapter's listener,
            // call the delegate, then reattach it.
            removeAdapterListener();
            delegate.onVideoSizeChanged(width, height);
            restoreAdapterListener();
        }

        @Override
        public void onPrepareBegin() {
            removeAdapterListener();
            delegate.onPrepareBegin();
            restoreAdapterListener();
        }

        @Override
        public void onPrepared(int duration, int width, int height) {
            removeAdapterListener();
            delegate.onPrepared(duration, width, height);
            restoreAdapterListener();
        }

        @Override
        public void onCompletion() {
            removeAdapterListener();
            delegate.onCompletion();
            restoreAdapterListener();
        }

        @Override
        public void onError(int what, int extra, String message) {
            removeAdapterListener();
            delegate.onError(what, extra, message);
            restoreAdapterListener();
        }

        @Override
        public void onInfo(int what, int extra, long value, String message, HashMap<String, String> info) {
            removeAdapterListener();
            delegate.onInfo(what, extra, value, message, info);
            restoreAdapterListener();
        }

        @Override
        public void onStart() {
            // If a player exists and is not yet STARTED, a player outside `isQuarkPlayerType`
            // drops the event entirely. An `isQuarkPlayerType` player is started first and then
            // the event is forwarded. With no player, or one already started, the event is
            // forwarded directly.
            MediaPlayerClient player = getCurrentMediaPlayer();
            if (player != null && player.state() != MediaPlayerState.STARTED) {
                if (!isQuarkPlayerType()) {
                    return;
                }
                player.start();
            }
            removeAdapterListener();
            delegate.onStart();
            restoreAdapterListener();
        }

        @Override
        public void onPause() {
            // Same rule as `onStart` with PAUSED: non-paused players outside `isQuarkPlayerType`
            // swallow the event, and the others are paused before it is forwarded.
            MediaPlayerClient player = getCurrentMediaPlayer();
            if (player != null && player.state() != MediaPlayerState.PAUSED) {
                if (!isQuarkPlayerType()) {
                    return;
                }
                player.pause();
            }
            removeAdapterListener();
            delegate.onPause();
            restoreAdapterListener();
        }

        @Override
        public void onStop() {
            removeAdapterListener();
            delegate.onStop();
            restoreAdapterListener();
        }

        @Override
        public void onSetDataSource(String title, String url, Uri uri, Map<String, String> headers) {
            removeAdapterListener();
            delegate.onSetDataSource(title, url, uri, headers);
            restoreAdapterListener();
        }

        @Override
        public void onSetDataSource(FileDescriptor descriptor, long offset, long length) {
            removeAdapterListener();
            delegate.onSetDataSource(descriptor, offset, length);
            restoreAdapterListener();
        }

        @Override
        public void onEnterFullScreen(boolean fullScreen) {
            removeAdapterListener();
            delegate.onEnterFullScreen(fullScreen);
            restoreAdapterListener();
        }

        @Override
        public void onReset() {
            removeAdapterListener();
            delegate.onReset();
            restoreAdapterListener();
        }

        @Override
        public void onSeekTo(int msec) {
            removeAdapterListener();
            delegate.onSeekTo(msec);
            restoreAdapterListener();
        }

        @Override
        public void onSeekComplete() {
            removeAdapterListener();
            delegate.onSeekComplete();
            restoreAdapterListener();
        }

        @Override
        public void onDurationChanged(int duration) {
            removeAdapterListener();
            delegate.onDurationChanged(duration);
            restoreAdapterListener();
        }

        @Override
        public void onRelease() {
            removeAdapterListener();
            delegate.onRelease();
            restoreAdapterListener();
        }

        @Override
        public void onMessage(int what, int arg1, Object obj) {
            removeAdapterListener();
            delegate.onMessage(what, arg1, obj);
            restoreAdapterListener();
        }

        @Nullable
        @Override
        public Object getSibling() {
            // Siblings are not kept: `getSibling` is always null and `setSibling` ignores its
            // argument.
            return null;
        }

        @Override
        public void setSibling(Object sibling) {
        }
    }

    /**
     * Extends the null implementation, so events not overridden here do nothing.
     */
    private class PlayerEventListener extends MediaPlayerListenerNullImpl {
        /**
         * The surface last sent to the renderer, used to skip repeats.
         */
        @Nullable
        private Surface surface = null;

        private void updateSurface(@Nullable Surface surface) {
            // Sends only for `isQuarkPlayerType` players and only on a change. Two 101 messages
            // carrying the same surface cause one renderer call.
            if (isQuarkPlayerType() && this.surface != surface) {
                this.surface = surface;
                ((WebVideoPlayerController) WebVideoViewAdapter.this.renderer).setSurface(WebVideoViewAdapter.this.playerId, this.surface);
            }
        }

        @Override
        public void onMessage(int what, int arg1, Object arg2) {
            // The message codes are handled as they stand, and all others are ignored.
            switch (what) {
                case 70:
                    // Passes `arg1` as the body count. When it is 0, the renderer's surface is
                    // also cleared.
                    sharedListener.onBodyCountChanged(playerId, getVideoUrlString(), pageUrl, arg1);
                    if (arg1 == 0) {
                        updateSurface(null);
                    }
                    break;
                case 101:
                    // A new surface arrives wrapped in `SurfaceWrapper`. It is ignored during full
                    // screen or a pending entry, or when there is no renderer.
                    if (!isFullScreenPending() && renderer != null && arg2 instanceof SurfaceWrapper) {
                        updateSurface(((SurfaceWrapper) arg2).getSurface());
                    }
                    break;
                case 71:
                    // Only an `arg1` of 7 forwards a seek completion to the current player.
                    if (arg1 == 7) {
                        MediaPlayerClient player = getCurrentMediaPlayer();
                        if (player != null) {
                            player.onSeekComplete();
                        }
                    }
                    break;
                case 73:
                    // Enter and exit are reported with the current URL and page URL, and
                    // `LittleWinLifetimeListener` then only looks up the adapter.
                    sharedListener.onEnter(playerId, getVideoUrlString(), pageUrl);
                    break;
                case 74:
                    sharedListener.onExit(playerId, getVideoUrlString(), pageUrl);
                    break;
            }
        }

        @Override
        public void onEnterFullScreen(boolean fullScreen) {
        }

        @Override
        public void onSetDataSource(String title, String pageUrl, Uri uri, Map<String, String> headers) {
            String tag = logTag;
            Objects.toString(uri);
            Objects.toString(headers);
        }
    }

    /**
     * Turns little-window events into string maps and handles them in `onMessage`, the same entry
     * point `VideoView` calls. That lets events from the player and from `VideoView` take one
     * path.
     */
    private static class LittleWinLifetimeListener implements VideoView.OnLittleWinLifetimeListener {
        /**
         * Player id to adapter. Entries are added by constructors and removed by `destroy` or by a
         * zero body count.
         */
        private SparseArray<WebVideoViewAdapter> adapters = new SparseArray<>();

        private void dispatch(String state, int playerId, String url, String pageUrl) {
            Map<String, String> data = new HashMap<>();
            data.put("state", state);
            data.put("url", url);
            data.put("pageUrl", pageUrl);
            data.put("playerId", String.valueOf(playerId));
            onMessage(data);
        }

        public void onEnter(int playerId, String url, String pageUrl) {
            dispatch("enter", playerId, url, pageUrl);
        }

        public void onExit(int playerId, String url, String pageUrl) {
            dispatch("exit", playerId, url, pageUrl);
        }

        public void onBodyCountChanged(int playerId, String url, String pageUrl, int bodyCount) {
            // Only a count of 0 is reported. Other counts are dropped.
            if (bodyCount == 0) {
                dispatch("bodycountzero", playerId, url, pageUrl);
            }
        }

        @Override
        public void onMessage(final Object data) {
            // Input that is not a map is ignored.
            if (!(data instanceof Map)) {
                return;
            }
            Map<String, String> args = (Map<String, String>) data;
            String state = args.get("state");
            String url = args.get("url");
            String pageUrl = args.get("pageUrl");
            // A missing or unparsable id becomes 0, so it fails the `playerId > 0` check together
            // with a blank state and an unknown id. For example,
            // {"state":"bodycountzero","playerId":"12"} reaches adapter 12, calls its callback and
            // removes its entry.
            int playerId = NumberParser.parseIntOr(args.get("playerId"), 0);
            if (playerId > 0 && !StringUtils2.isBlank(state)) {
                WebVideoViewAdapter adapter = adapters.get(playerId);
                if (adapter == null) return;
                switch (state) {
                    case "enter":
                        break;
                    case "exit":
                        break;
                    case "bodycountzero":
                        // The callback is cast to `WebVideoPlayerController` to leave the little
                        // window. The entry is removed even without a callback, so later messages
                        // for that id are ignored until a new adapter registers.
                        if (adapter.callback != null)
                            ((WebVideoPlayerController) adapter.callback).exitLittleWin2(playerId, pageUrl, url);
                        adapters.remove(playerId);
                        break;
                }
            }
        }
    }
}
