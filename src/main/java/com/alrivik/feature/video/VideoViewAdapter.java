/*
 * Defines the operations a video view offers its owner: playback control and seeking, full-screen
 * and surface handling, options read or written by key or numeric id, frame capture, audio effects
 * and speed. It also nests callback interfaces for playback, preparation, errors, buffering,
 * progress, size and control events. MediaPlayerWrapper.getVideoView hands out the player's view
 * through this type. Most callbacks are single-method interfaces, while FullScreenListener,
 * ControlsListener and PlaybackListener group related events.
 */
package com.alrivik.feature.video;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.alrivik.feature.video.constant.VideoConstant;

import java.util.HashMap;
import java.util.Map;

public interface VideoViewAdapter {

    public interface TitleAndUrlListener {
        void onTitleAndUrl(String title, String url);
    }

    /**
     * Declares no methods, as do StateListener and EventListener, so implementing one adds no
     * callbacks.
     */
    public interface VideoViewListener {
    }

    public interface ProgressListener {
        /**
         * Progress carries an id with long current and total values, unlike the int positions of
         * getCurrentPosition and getDuration.
         */
        void onProgress(String id, long current, long total);
    }

    public interface VideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    public interface MessageListener {
        void onMessage(int what, int arg, Object object);
    }

    public interface StateListener {
    }

    public interface ScaleListener {
        void onScale(float scaleX, float scaleY);
    }

    public interface DestroyListener {
        void onDestroy();
    }

    public interface EventListener {
    }

    public interface FullScreenListener {
        void onFullScreenChanged(boolean fullScreen);

        void onControlsVisibilityChanged(boolean visible);
    }

    public interface ControlsListener {
        void onShow();

        void onHide();

        /**
         * Same signature as TickListener.onTick, so one method body can serve both interfaces.
         */
        void onTick();
    }

    public interface ScreenChangeListener {
        /**
         * Called when the screen width the view is laid out in changes.
         */
        void onScreenChanged();
    }

    public interface SizeChangedListener {
        void onSizeChanged(int width, int height);
    }

    public interface TickListener {
        void onTick();
    }

    public interface FrameCaptureListener {
        void onFrameCaptured(Rect rect, Rect rect2, Bitmap bitmap);
    }

    public interface InfoListener {
        /**
         * Unlike most callbacks here, InfoListener and ErrorListener return a boolean to the
         * caller.
         */
        boolean onInfo(int what, int extra, long value, String info, HashMap<String, String> params);
    }

    public interface CompletionListener {
        void onCompletion();
    }

    public interface PreparedListener {
        /**
         * Duration, width and height arrive together in one call rather than through separate size
         * callbacks.
         */
        void onPrepared(int duration, int width, int height);
    }

    public interface SeekCompleteListener {
        void onSeekComplete();
    }

    public interface ErrorListener {
        boolean onError(int what, int extra, String message);
    }

    public interface BufferingUpdateListener {
        void onBufferingUpdate(int percent);
    }

    /** Receives the player options a page sets (key and value), for the player's stats. */
    public interface StatCallback {
        void onStat(String key, String value);
    }

    public interface PlaybackListener {
        void onStop();

        void onPause();

        void onPrepareBegin();

        void onStart();
    }

    void releaseSurface();

    boolean isPrepared();

    String getPageUrl();

    void setKeepScreenOn(boolean keepScreenOn);

    Object getTag();

    boolean isBuffering();

    void setVolume(float left, float right);

    void reset();

    boolean handleCommand(int command, String arg);

    void refresh();

    /**
     * Returns nothing; the captured bitmap and its two rectangles reach the caller through
     * FrameCaptureListener.
     */
    void captureFrame(Rect rect, int flags, FrameCaptureListener listener);

    void setSpeed(float speed);

    boolean isLooping();

    Map<String, String> getOptions();

    void setAudioEffect(int effectType, float value, float extra);

    View getContentView();

    View asView();

    void setScaleMode(VideoConstant.VideoScaleMode videoScaleMode);

    boolean canSeekBackward();

    boolean canSeekForward();

    void setMuted(boolean muted);

    void destroy();

    void openVideo(String url, Map<String, String> headers);

    void exitFullScreen();

    void enterFullScreen();

    int getCurrentPosition();

    int getDuration();

    String getOption(String key);

    String getOption(String key, String defaultValue);

    boolean isFullScreen();

    boolean isPlaying();

    boolean isVideo();

    void pause();

    void prepareAsync();

    void resume();

    void seekTo(int position);

    void seekTo(int position, boolean exact);

    boolean setOption(String key, String value);

    /** A player command by its numeric id with a text argument. */
    boolean setOptionById(int command, String arg);

    void setTitleAndPageURI(String title, String pageUri);

    void start();

    void stop();

    /**
     * Hides or shows the video view (the player keeps its state).
     */
    void setHidden(boolean hidden);
}
