package com.norveza.controller.player.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.norveza.controller.player.IMediaPlayer;

/**
 * Plain stand-in for the HC ad SDK's video view, playing through the platform VideoView. The
 * SDK's own player engine is not part of this build.
 */
public class VideoView extends android.widget.VideoView implements IMediaPlayer {

    private MediaPlayer mediaPlayer;

    private boolean mute;

    private int aspectRatio;

    private IMediaPlayer.OnPreparedListener preparedListener;

    public VideoView(Context context) {
        super(context);
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                applyMute();
                if (preparedListener != null) {
                    preparedListener.onPrepared(VideoView.this);
                }
            }
        });
    }

    @Override
    public void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        applyMute();
    }

    private void applyMute() {
        if (mediaPlayer != null) {
            try {
                float volume = mute ? 0f : 1f;
                mediaPlayer.setVolume(volume, volume);
            } catch (IllegalStateException e) {
                // The player was already released.
            }
        }
    }

    /**
     * How the video is fitted into the view; kept for the layout, the platform view always keeps
     * the video's own ratio.
     */
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setOnCompletionListener(final IMediaPlayer.OnCompletionListener listener) {
        super.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(VideoView.this);
            }
        });
    }

    public void setOnErrorListener(final IMediaPlayer.OnErrorListener listener) {
        super.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(VideoView.this, what, extra);
            }
        });
    }

    public void setOnInfoListener(final IMediaPlayer.OnInfoListener listener) {
        super.setOnInfoListener(listener == null ? null : new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener.onInfo(VideoView.this, what, extra);
            }
        });
    }

    public void stop() {
        stopPlayback();
    }

    public void release() {
        mediaPlayer = null;
        stopPlayback();
    }
}
