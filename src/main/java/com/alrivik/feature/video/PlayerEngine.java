package com.alrivik.feature.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;

import com.uc.apollo.widget.MediaController;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.QuarkVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.pool2.MessageHandler;

/**
 * The player engine behind a video view (VideoViewFactory builds one per view): it owns the
 * QuarkVideoView the video plays in, keeps the engine options and commands, and reports playback
 * to the listeners bound through the bind*Listener calls. WebVideoViewAdapter extends it for the
 * web-compatible player.
 */
public class PlayerEngine implements VideoViewAdapter {

    private static final String OPTION_LOOPING = "rw.instance.set_looping";
    private static final String OPTION_SPEED = "rw.instance.set_playback_speed";
    private static final String OPTION_MUTE = "rw.instance.mute";

    protected QuarkVideoView videoView;
    protected MessageHandler messageHandler;
    protected ControlsListener screenChangeListener;
    protected PlaybackListener playbackStateListener;
    protected MediaController mediaController;
    protected boolean audioOnly;

    public MediaPlayerListenerBase mediaListener;
    public MediaPlayerListenerBase viewListener;

    private final Context context;
    private final boolean apollo;
    private final Map<String, String> options = new HashMap<>();
    private final Map<Integer, String> commands = new HashMap<>();
    private final List<MessageListener> messageListeners = new ArrayList<>();
    private InfoListener infoListener;
    private ErrorListener errorListener;
    private CompletionListener completionListener;
    private PreparedListener preparedListener;
    private SeekCompleteListener seekCompleteListener;
    private BufferingUpdateListener bufferingUpdateListener;

    private VideoConstant.VideoScaleMode scaleMode = VideoConstant.VideoScaleMode.FIT;
    private String title;
    private String pageUri;
    private String url;
    private boolean opened;
    private boolean fullScreen;
    private boolean littleWin;
    private boolean backgroundMode;
    private boolean backgroundPlaying;
    private boolean keepScreenOn;
    private float leftVolume = 1f;
    private float rightVolume = 1f;

    /** For subclasses that build their own video view (WebVideoViewAdapter). */
    public PlayerEngine(Context context) {
        this.context = context;
        this.apollo = false;
    }

    public PlayerEngine(Context context, Integer viewId, boolean apollo) {
        this.context = context;
        this.apollo = apollo;
        this.videoView = new QuarkVideoView(context);
        if (viewId != null) {
            this.videoView.setId(viewId);
        }
        this.videoView.setOnCompletionListener(mp -> onPlayCompleted());
        this.videoView.setOnPreparedListener(mp -> {
            if (preparedListener != null) {
                preparedListener.onPrepared(mp.getDuration(), mp.getVideoWidth(), mp.getVideoHeight());
            }
        });
    }

    private void onPlayCompleted() {
        if (isLooping()) {
            seekTo(0);
            start();
            return;
        }
        dispatchPlayStop();
        if (completionListener != null) {
            completionListener.onCompletion();
        }
    }

    // ---- listener binding (VideoViewFactory) ----

    public void bindPlayerListener(PlaybackListener listener) {
        this.playbackStateListener = listener;
    }

    public void bindStateListener(MessageListener listener) {
        addMessageListener(listener);
    }

    public void bindProgressListener(MessageListener listener) {
        addMessageListener(listener);
    }

    public void bindBufferListener(BufferingUpdateListener listener) {
        this.bufferingUpdateListener = listener;
    }

    public void bindAdsListener(MessageListener listener) {
        addMessageListener(listener);
    }

    public void bindSeekListener(SeekCompleteListener listener) {
        this.seekCompleteListener = listener;
    }

    public void bindSizeListener(MessageListener listener) {
        addMessageListener(listener);
    }

    public void bindCompletionListener(CompletionListener listener) {
        this.completionListener = listener;
    }

    public void bindErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    public void bindPreparedListener(PreparedListener listener) {
        this.preparedListener = listener;
    }

    public void bindTrackListener(MessageListener listener) {
        addMessageListener(listener);
    }

    public void bindDownloadListener(MessageListener listener) {
        addMessageListener(listener);
    }

    public void bindInfoListener(InfoListener listener) {
        this.infoListener = listener;
    }

    public void bindSubtitleListener(MessageListener listener) {
        addMessageListener(listener);
    }

    public void bindResolutionListener(MessageListener listener) {
        addMessageListener(listener);
    }

    private void addMessageListener(MessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    /** Sends an engine message to every bound message listener. */
    protected void dispatchMessage(int what, int arg, Object object) {
        for (MessageListener listener : new ArrayList<>(messageListeners)) {
            listener.onMessage(what, arg, object);
        }
    }

    // ---- hooks for subclasses ----

    protected void dispatchPlayStart() {
        if (screenChangeListener != null) {
            screenChangeListener.onHide();
        }
    }

    protected void dispatchPlayStop() {
        if (screenChangeListener != null) {
            screenChangeListener.onTick();
        }
    }

    // ---- source ----

    @Override
    public void openVideo(String url, Map<String, String> headers) {
        this.url = url;
        this.opened = url != null;
        if (url != null && videoView != null) {
            if (playbackStateListener != null) {
                playbackStateListener.onPrepareBegin();
            }
            videoView.setVideoURI(Uri.parse(url), headers);
        }
    }

    public void setVideoPath(String url, Map<String, String> headers) {
        openVideo(url, headers);
    }

    public void setDataSource(String url, Map<String, String> headers) {
        openVideo(url, headers);
    }

    @Override
    public void setTitleAndPageURI(String title, String pageUri) {
        this.title = title;
        this.pageUri = pageUri;
    }

    @Override
    public String getPageUrl() {
        return pageUri;
    }

    public boolean isRemoteSource() {
        return url != null && !url.startsWith("file:") && !url.startsWith("/");
    }

    public boolean isCustomPlayerType() {
        return !apollo;
    }

    public VideoConstant.VideoViewType getViewType() {
        return apollo ? VideoConstant.VideoViewType.APOLLO : VideoConstant.VideoViewType.SYSTEM_UC;
    }

    // ---- playback ----

    @Override
    public void prepareAsync() {
        if (videoView != null) {
            videoView.preload();
        }
    }

    @Override
    public void start() {
        if (videoView == null) return;
        videoView.start();
        dispatchPlayStart();
        if (playbackStateListener != null) {
            playbackStateListener.onStart();
        }
    }

    @Override
    public void resume() {
        start();
    }

    @Override
    public void pause() {
        if (videoView == null) return;
        videoView.pause();
        if (playbackStateListener != null) {
            playbackStateListener.onPause();
        }
    }

    @Override
    public void stop() {
        if (videoView == null) return;
        videoView.stopPlayback();
        opened = false;
        dispatchPlayStop();
        if (playbackStateListener != null) {
            playbackStateListener.onStop();
        }
    }

    @Override
    public void reset() {
        stop();
        url = null;
    }

    @Override
    public void seekTo(int position) {
        if (videoView == null) return;
        videoView.seekTo(position);
        if (seekCompleteListener != null) {
            seekCompleteListener.onSeekComplete();
        }
    }

    @Override
    public void seekTo(int position, boolean exact) {
        seekTo(position);
    }

    @Override
    public boolean canSeekBackward() {
        return getDuration() > 0;
    }

    @Override
    public boolean canSeekForward() {
        return getDuration() > 0;
    }

    @Override
    public int getCurrentPosition() {
        return videoView == null ? 0 : videoView.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return videoView == null ? -1 : videoView.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    @Override
    public boolean isPrepared() {
        return opened && getDuration() >= 0;
    }

    @Override
    public boolean isBuffering() {
        return opened && !isPrepared();
    }

    @Override
    public boolean isVideo() {
        return !audioOnly;
    }

    @Override
    public void destroy() {
        if (videoView != null) {
            videoView.destroy();
        }
        if (mediaListener != null) {
            mediaListener.onDestroy();
        }
    }

    @Override
    public void releaseSurface() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void refresh() {
        if (videoView != null) {
            videoView.requestLayout();
            videoView.invalidate();
        }
    }

    // ---- options ----

    @Override
    public boolean setOption(String key, String value) {
        if (key == null) return false;
        options.put(key, value);
        return true;
    }

    @Override
    public String getOption(String key) {
        return options.get(key);
    }

    @Override
    public String getOption(String key, String defaultValue) {
        String value = options.get(key);
        return value != null ? value : defaultValue;
    }

    @Override
    public Map<String, String> getOptions() {
        return new HashMap<>(options);
    }

    @Override
    public boolean handleCommand(int command, String arg) {
        commands.put(command, arg);
        return true;
    }

    public boolean setOptionById(int command, String arg) {
        return handleCommand(command, arg);
    }

    public boolean setExtraOption(int command, String arg) {
        return handleCommand(command, arg);
    }

    public boolean setParam(int command, String arg) {
        return handleCommand(command, arg);
    }

    public boolean setIntOption(int command, String arg) {
        return handleCommand(command, arg);
    }

    @Override
    public boolean isLooping() {
        return "1".equals(options.get(OPTION_LOOPING));
    }

    @Override
    public void setSpeed(float speed) {
        setOption(OPTION_SPEED, String.valueOf(speed));
        if (videoView != null && isPrepared() && Build.VERSION.SDK_INT >= 23) {
            videoView.getMediaView().getMediaPlayer().setPlaybackParams(new android.media.PlaybackParams().setSpeed(speed));
        }
    }

    @Override
    public void setVolume(float left, float right) {
        this.leftVolume = left;
        this.rightVolume = right;
        setOption(OPTION_MUTE, String.valueOf(left == 0f && right == 0f));
        if (videoView != null && isPrepared()) {
            videoView.getMediaView().getMediaPlayer().setVolume(left, right);
        }
    }

    @Override
    public void setMuted(boolean muted) {
        setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
    }

    @Override
    public void setAudioEffect(int effectType, float value, float extra) {
        setOption("rw.instance.audio_effect." + effectType, value + "," + extra);
    }

    public void setBackgroundMode(boolean enabled) {
        this.backgroundMode = enabled;
    }

    public void setBackgroundPlaying(boolean playing) {
        this.backgroundPlaying = playing;
    }

    // ---- view ----

    @Override
    public View asView() {
        return videoView;
    }

    @Override
    public View getContentView() {
        return videoView;
    }

    public View getPlayerView() {
        return videoView;
    }

    @Override
    public Object getTag() {
        return videoView == null ? null : videoView.getTag();
    }

    @Override
    public void setHidden(boolean hidden) {
        if (videoView != null) {
            videoView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
        if (videoView != null) {
            videoView.setKeepScreenOn(keepScreenOn);
        }
    }

    @Override
    public void setScaleMode(VideoConstant.VideoScaleMode videoScaleMode) {
        if (videoScaleMode != null) {
            this.scaleMode = videoScaleMode;
            refresh();
        }
    }

    public void setAlpha(float alpha) {
        if (videoView != null) {
            videoView.setAlpha(alpha);
        }
    }

    public void setTranslation(float translationX, float translationY) {
        if (videoView != null) {
            videoView.setTranslationX(translationX);
            videoView.setTranslationY(translationY);
        }
    }

    public void setZoomScale(float scale) {
        if (videoView != null) {
            videoView.setScaleX(scale);
            videoView.setScaleY(scale);
        }
    }

    public void setPanOffset(float centerX, float centerY) {
        if (videoView != null) {
            videoView.setPivotX(centerX);
            videoView.setPivotY(centerY);
        }
    }

    @Override
    public void captureFrame(Rect rect, int flags, FrameCaptureListener listener) {
        if (listener == null) return;
        SurfaceView surfaceView = videoView == null ? null : videoView.getMediaView().getSurfaceView();
        if (surfaceView == null || surfaceView.getWidth() <= 0 || surfaceView.getHeight() <= 0
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            listener.onFrameCaptured(rect, rect, null);
            return;
        }
        Rect src = rect != null ? rect : new Rect(0, 0, surfaceView.getWidth(), surfaceView.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(src.width(), src.height(), Bitmap.Config.ARGB_8888);
        PixelCopy.request(surfaceView, src, bitmap, result ->
                listener.onFrameCaptured(src, rect, result == PixelCopy.SUCCESS ? bitmap : null),
                new Handler(Looper.getMainLooper()));
    }

    // ---- full screen and little window ----

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public void enterFullScreen() {
        fullScreen = true;
        if (videoView != null) {
            videoView.enterFullScreen(true);
        }
    }

    @Override
    public void exitFullScreen() {
        fullScreen = false;
        if (videoView != null) {
            videoView.enterFullScreen(false);
        }
    }

    public void enterFullScreenFromLittleWin() {
        littleWin = false;
        enterFullScreen();
    }

    public void enterLittleWindow(int x, int y, int width, int height, String style) {
        littleWin = true;
        if (videoView != null) {
            videoView.enterLittleWin(x, y, width, height);
        }
    }

    public void exitLittleWindow(String style) {
        littleWin = false;
    }

    public void onEnterFloatingWindow(boolean fromUser) {
        littleWin = true;
    }

    public void onExitFloatingWindow(boolean fromUser) {
        littleWin = false;
    }

    public boolean isLittleWin() {
        return littleWin;
    }

    public boolean isLittleWinMode() {
        return isLittleWin();
    }
}
