/*
 * Receives android.media.MediaPlayer callbacks and forwards each one to a DefaultMediaPlayer held
 * only through a WeakReference, so the system player's listener never keeps the wrapper alive.
 * Each callback first dereferences the wrapper and does nothing, or only logs, once it has been
 * collected. A static counter gives every instance a numbered log tag.
 */
package com.uc.media.impl;

import android.media.MediaPlayer;

import com.uc.media.util.MediaLog;

import java.lang.ref.WeakReference;

public final class SystemPlayerListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnErrorListener {
    public static int instanceCount = 1;
    public final WeakReference playerRef;
    public final String tag;

    public SystemPlayerListener(DefaultMediaPlayer defaultMediaPlayer) {
        // Forces a NullPointerException at construction when no player is given.
        defaultMediaPlayer.getClass();
        this.tag = "MediaPlayerSystemImpl@" + instanceCount;
        instanceCount++;
        this.playerRef = new WeakReference(defaultMediaPlayer);
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
        MediaLog.debug(this.tag, "finalize");
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        BasicMediaPlayer basicMediaPlayer = (DefaultMediaPlayer) this.playerRef.get();
        if (basicMediaPlayer != null) {
            basicMediaPlayer.onBufferingUpdate(basicMediaPlayer, percent);
        }
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        BasicMediaPlayer basicMediaPlayer = (DefaultMediaPlayer) this.playerRef.get();
        if (basicMediaPlayer != null) {
            basicMediaPlayer.onCompletion((com.uc.media.MediaPlayer) basicMediaPlayer);
        }
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        DefaultMediaPlayer defaultMediaPlayer = (DefaultMediaPlayer) this.playerRef.get();
        if (defaultMediaPlayer != null) {
            return defaultMediaPlayer.onError(defaultMediaPlayer, what, extra);
        }
        MediaLog.debug(this.tag, "ignore onError message(I have released) - " + ErrorCodes.describeByList(what, extra));
        // Returning true marks the error as handled, so the system player does not follow it with
        // an OnCompletion callback for a wrapper that is already gone.
        return true;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        DefaultMediaPlayer defaultMediaPlayer = (DefaultMediaPlayer) this.playerRef.get();
        if (defaultMediaPlayer != null) {
            defaultMediaPlayer.onStarted(defaultMediaPlayer);
        } else {
            MediaLog.debug(this.tag, "ignore onPrepared message, I had released!");
        }
    }

    @Override
    public final void onSeekComplete(MediaPlayer mediaPlayer) {
        DefaultMediaPlayer defaultMediaPlayer = (DefaultMediaPlayer) this.playerRef.get();
        if (defaultMediaPlayer != null) {
            defaultMediaPlayer.onSeekComplete((com.uc.media.MediaPlayer) defaultMediaPlayer);
        }
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        DefaultMediaPlayer defaultMediaPlayer = (DefaultMediaPlayer) this.playerRef.get();
        if (defaultMediaPlayer != null) {
            // The size passed on is re-read from the system player, not taken from the callback's
            // width and height parameters.
            defaultMediaPlayer.onVideoSizeChanged(defaultMediaPlayer, mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        }
    }
}
