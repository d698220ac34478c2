package com.uc.media;

import android.os.Handler;

/**
 * Copies player callbacks into the AsyncMediaPlayer fields and posts them to controlHandler as
 * message codes 16 to 25.
 */
public final class PlayerEventForwarder implements MediaPlayerListener {

    public final AsyncMediaPlayer player;

    public PlayerEventForwarder(final AsyncMediaPlayer player) {
        this.player = player;
    }

    @Override
    public final void onSourceChanged(final MediaPlayer player, final MediaSource source) {
        this.player.controlHandler.obtainMessage(17, source).sendToTarget();
    }

    @Override
    public final void onVideoSizeChanged(final MediaPlayer player, final int width, final int height) {
        AsyncMediaPlayer asyncPlayer = this.player;
        asyncPlayer.videoWidth = width;
        asyncPlayer.videoHeight = height;
        asyncPlayer.controlHandler.sendEmptyMessage(24);
    }

    @Override
    public final void onStarted(final MediaPlayer player) {
        AsyncMediaPlayer asyncPlayer = this.player;
        if (asyncPlayer.player == null) {
            return;
        }
        asyncPlayer.playerReady = true;
        asyncPlayer.videoWidth = player.getVideoWidth();
        asyncPlayer.videoHeight = player.getVideoHeight();
        asyncPlayer.duration = player.getDuration();
        asyncPlayer.controlHandler.sendEmptyMessage(16);
    }

    @Override
    public final void onPaused(final MediaPlayer player) {
        this.player.controlHandler.sendEmptyMessage(18);
    }

    @Override
    public final void onStopped(final MediaPlayer player) {
        AsyncMediaPlayer asyncPlayer = this.player;
        int duration = asyncPlayer.duration;
        // On stop the position is pinned to the duration, but only when the duration is known and
        // above zero.
        if (duration > 0) {
            asyncPlayer.position = duration;
        }

        asyncPlayer.controlHandler.sendEmptyMessage(21);
    }

    @Override
    public final void onPrepared(final MediaPlayer player) {
        this.player.controlHandler.sendEmptyMessage(19);
    }

    @Override
    public final void onCompletion(final MediaPlayer player) {
        this.player.controlHandler.sendEmptyMessage(23);
    }

    @Override
    public final void onBufferingUpdate(final MediaPlayer player, final int percent) {
        AsyncMediaPlayer asyncPlayer = this.player;
        // A repeated percent is dropped, so listeners see only changes.
        if (asyncPlayer.bufferPercent == percent) {
            return;
        }
        asyncPlayer.bufferPercent = percent;
        asyncPlayer.controlHandler.sendEmptyMessage(20);
    }

    @Override
    public final boolean onError(final MediaPlayer player, final int what, final int extra) {
        AsyncMediaPlayer asyncPlayer = this.player;
        // Clears all playback flags, sets state to 1 so a later prepare event is skipped, and
        // stops polling before the error is posted. It returns true to mark the error handled.
        asyncPlayer.playerReady = false;
        asyncPlayer.state = 1;
        asyncPlayer.progressPolling = false;
        asyncPlayer.prepared = false;
        asyncPlayer.playing = false;
        Handler playerHandler = asyncPlayer.playerHandler;
        if (playerHandler != null) {
            playerHandler.removeMessages(9);
        }

        this.player.controlHandler.obtainMessage(22, what, extra).sendToTarget();
        return true;
    }

    @Override
    public final void onInfo(
            final MediaPlayer player,
            final String event,
            final int category,
            final int what,
            final Object payload) {
        this.player.controlHandler.obtainMessage(
                25, new Object[]{event, Integer.valueOf(category), Integer.valueOf(what), payload}).sendToTarget();
    }
}
