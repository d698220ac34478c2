/*
 * Player for recorded streams that adds periodic progress reports and a precise-seek setting on
 * top of LiveBasePlayer. A main-looper handler sends message 1 to itself every 500 ms, passing the
 * current position to each non-null listener. onStart and onResume restart this loop when
 * reportProgress is set, while onStop, onPause and any state change clear it. The adaptive stream
 * calls do nothing.
 */
package com.alrivik.feature.evvevel.pull.adapter;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import btype.BType2;
import btype.BTypeCode;
import com.alrivik.feature.video.PlayerEngine;
import com.evvevel.interact.business.utils.EvveVelLog;
import com.evvevel.interact.framework.adapter.player.IULivePlayer;

import app.evvevel.LiveConfigs;
import livestats.LiveStatsHolder;
import app.thread4.NamedHandler;

public class LivePlaybackPlayer extends LiveBasePlayer {
    public static final int DEFAULT_POSITION = 0;
    // Reports the playback position to the listeners every 500 ms while message 1 is pending
    private final NamedHandler progressHandler = new NamedHandler("LivePlaybackPlayer", Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message message) {
            // Messages with any other code are ignored.
            if (message.what == 1) {
                int defaultPosition = LivePlaybackPlayer.DEFAULT_POSITION;
                LivePlaybackPlayer player = LivePlaybackPlayer.this;
                int currentPosition = player.getCurrentPosition();
                for (IULivePlayer.IULivePlayerListener listener : player.listeners) {
                    if (listener != null) {
                        listener.onProgress(currentPosition);
                    }
                }
                // The handler reschedules itself, so the loop runs until something removes its
                // messages.
                player.progressHandler.sendEmptyMessageDelayed(1, 500L);
            }
        }
    };

    public LivePlaybackPlayer(Context context, String token, String fromType) {
        super(context, BType2.LIVE_PLAYBACK, BTypeCode.EVVEVEL, token, fromType);
    }

    @Override
    protected void configureOptions() {
        super.configureOptions();
        // Touches LiveStatsHolder so it is initialized before the config read
        int statsState = LiveStatsHolder.state;
        // Sends "1" only when the config flag is true; it defaults to "0".
        this.videoAdapter.setOption("rw.instance.enable_precise_seek", LiveConfigs.getBoolean("evvevel_playback_precise_seek_enable", false) ? "1" : "0");
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.progressHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStateChanged(int state, int extra) {
        super.onStateChanged(state, extra);
        // Any state change cancels progress reports; only onStart and onResume start them again.
        this.progressHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.progressHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pending messages are cleared before sending, so repeated starts keep a single chain of
        // message 1 rather than doubling the report rate.
        if (this.reportProgress) {
            this.progressHandler.removeCallbacksAndMessages(null);
            this.progressHandler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.reportProgress) {
            this.progressHandler.removeCallbacksAndMessages(null);
            this.progressHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Starts async preparation every time, with no config check.
     */
    @Override
    public void preload() {
        ((PlayerEngine) this.videoAdapter).prepareAsync();
    }

    @Override
    public void seek(int pos) {
        EvveVelLog.i("LivePlaybackPlayer", "seek() called with: pos = [" + pos + "]");
        this.videoAdapter.seekTo(pos);
        // Seeking a player that is not playing also starts playback.
        if (!isPlaying()) {
            play();
        }
    }

    @Override
    public void setAdaptiveStreamEnable(boolean enable) {
    }

    @Override
    public void setAdaptiveStreamInfo(String info) {
    }
}
