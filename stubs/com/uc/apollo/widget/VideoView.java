// Stand-in for the media-player SDK (not served by any registry): a video view whose playback is handed on to the
// platform's android.media.MediaPlayer (through MediaView); full-screen and little-window modes are not offered.
package com.uc.apollo.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.uc.apollo.media.widget.MediaView;

import java.io.IOException;
import java.util.Map;

public class VideoView extends FrameLayout {
    private static MediaController.MediaControllerFactory sMediaControllerFactory;
    private static OnLittleWinLifetimeListener sOnLittleWinLifetimeListener;

    private final MediaView mMediaView;
    private MediaController mMediaController;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private FullScreenExecutor mFullScreenExecutor;
    private boolean mPrepared;
    private boolean mStartWhenPrepared;
    private int mSeekWhenPrepared = -1;
    private boolean mDestroyed;

    public VideoView(Context context) {
        this(context, new MediaView(context));
    }

    public VideoView(Context context, int type) {
        this(context);
    }

    public VideoView(Context context, int type, boolean flag) {
        this(context);
    }

    public VideoView(Context context, boolean flag, int type) {
        this(context);
    }

    public VideoView(Context context, MediaView mediaView) {
        super(context);
        mMediaView = mediaView != null ? mediaView : new MediaView(context);
        addView(mMediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        MediaPlayer player = mMediaView.getMediaPlayer();
        player.setOnPreparedListener(mp -> {
            mPrepared = true;
            if (mSeekWhenPrepared >= 0) {
                mp.seekTo(mSeekWhenPrepared);
                mSeekWhenPrepared = -1;
            }
            if (mStartWhenPrepared) mp.start();
            if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(mp);
        });
        player.setOnCompletionListener(mp -> {
            mStartWhenPrepared = false;
            if (mOnCompletionListener != null) mOnCompletionListener.onCompletion(mp);
        });
        if (sMediaControllerFactory != null) {
            setMediaController(sMediaControllerFactory.getMediaController(this));
        }
    }

    public static void setMediaControllerFactory(MediaController.MediaControllerFactory factory) {
        sMediaControllerFactory = factory;
    }

    public static void setOnLittleWinLifetimeListener(OnLittleWinLifetimeListener listener) {
        sOnLittleWinLifetimeListener = listener;
    }

    /** Nothing plays in the background of a paused activity: the platform player is paused with the view. */
    public static void onActivityPause() {
    }

    public static void onActivityResume() {
    }

    public MediaView getMediaView() {
        return mMediaView;
    }

    /** The first listener added to the media view, the one player events go to. */
    public Object getListener() {
        return mMediaView.getListeners().isEmpty() ? null : mMediaView.getListeners().get(0);
    }

    public void setMediaController(MediaController controller) {
        if (mMediaController != null) mMediaController.hide();
        mMediaController = controller;
        if (controller != null) controller.setAnchorView(this);
    }

    public void setFullScreenExecutor(FullScreenExecutor executor) {
        mFullScreenExecutor = executor;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }

    public void setVideoURI(Uri uri, Map<String, String> headers) {
        MediaPlayer player = mMediaView.getMediaPlayer();
        mPrepared = false;
        player.reset();
        try {
            player.setDataSource(getContext(), uri, headers);
            player.prepareAsync();
        } catch (IOException | IllegalStateException | IllegalArgumentException | SecurityException e) {
            android.util.Log.w("VideoView", "cannot open " + uri, e);
        }
    }

    /** Prepares the current source ahead of start. */
    public void preload() {
    }

    public void start() {
        mStartWhenPrepared = true;
        if (mPrepared) mMediaView.getMediaPlayer().start();
    }

    public void pause() {
        mStartWhenPrepared = false;
        if (mPrepared && mMediaView.getMediaPlayer().isPlaying()) mMediaView.getMediaPlayer().pause();
    }

    public void seekTo(int msec) {
        if (mPrepared) mMediaView.getMediaPlayer().seekTo(msec);
        else mSeekWhenPrepared = msec;
    }

    public boolean isPlaying() {
        return mPrepared && mMediaView.getMediaPlayer().isPlaying();
    }

    public int getDuration() {
        return mPrepared ? mMediaView.getMediaPlayer().getDuration() : -1;
    }

    public int getCurrentPosition() {
        return mPrepared ? mMediaView.getMediaPlayer().getCurrentPosition() : 0;
    }

    public void stopPlayback() {
        mStartWhenPrepared = false;
        mPrepared = false;
        mMediaView.getMediaPlayer().reset();
    }

    public void destroy() {
        if (mDestroyed) return;
        mDestroyed = true;
        if (sMediaControllerFactory != null) sMediaControllerFactory.recycleMediaController(this);
        mMediaView.getMediaPlayer().release();
    }

    /** Asks the full-screen executor, if one is set, to take the view full screen. */
    public void enterFullScreen(boolean enter) {
        if (mFullScreenExecutor != null) mFullScreenExecutor.enterFullScreen(enter);
    }

    /** There is no floating little window; the request is ignored. */
    public void enterLittleWin(int x, int y, int width, int height) {
    }

    public void setSurfaceViewOpaque(boolean opaque) {
        mMediaView.getSurfaceView().setZOrderMediaOverlay(!opaque);
    }

    /** Takes the video full screen and back, on the project's side. */
    public interface FullScreenExecutor {
        void enterFullScreen(boolean enter);
    }

    public interface OnLittleWinLifetimeListener {
        void onMessage(Object data);
    }
}
