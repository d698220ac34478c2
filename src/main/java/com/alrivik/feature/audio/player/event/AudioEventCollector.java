/*
 * Gathers system audio events, namely focus changes, headphone unplug broadcasts, media session
 * play and pause, and a countdown timer, and reports each to one AudioEventCallback. init
 * registers the unplug receiver and the session callback; destroy cancels the timer, abandons
 * focus and undoes those registrations. startPlaying and stopPlaying request or abandon focus and
 * publish a playing or paused state on the session. If the session cannot be created, every
 * session step is skipped while focus, unplug and timer handling still work.
 */
package com.alrivik.feature.audio.player.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

/**
 * 信息采集
 */
public class AudioEventCollector {

    private static final String TAG = "AudioEventCollector";
    private final BroadcastReceiver headphonePluckReceiver = new HeadphonePluckReceiver();

    private final AudioEventCallback callback;
    private final AudioManager audioManager;
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new MyAudioFocusListener();
    private final Context context;
    /**
     * Set by setTimer and cleared only by cancelTimer, which setTimer and destroy call.
     */
    private MyTimer timerTask;
    private MediaSessionCompat mediaSession;

    public AudioEventCollector(Context context, AudioEventCallback callback) {
        this.context = context;
        this.callback = callback;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Any failure, errors included, is swallowed, leaving mediaSession null.
        try {
            mediaSession = new MediaSessionCompat(context, "quark_audio");
        } catch (Throwable e) {
        }
    }

    public void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public void destroy() {
        cancelTimer();
        removeAudioFocus();
        unregisterHeadphonePluckReceiver();
        unregisterMediaButtonReceiver();
    }

    public void init() {
        registerHeadphonePluckReceiver();
        registerMediaButtonReceiver();
    }

    public boolean isTimerRunning() {
        return timerTask != null;
    }

    public void setTimer(int totalTimeS) {
        // Only one countdown runs: setTimer(60) then setTimer(30) cancels the first, leaving a
        // 30-second countdown.
        cancelTimer();
        timerTask = new MyTimer(totalTimeS);
        timerTask.start();
    }

    public void startPlaying() {
        requestAudioFocus();
        if (mediaSession == null) {
            return;
        }
        final PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder();
        // Only the state differs from stopPlaying; position, speed and actions are the same fixed
        // values, stamped with the current elapsed time.
        builder.setState(PlaybackStateCompat.STATE_PLAYING, 100000, 1.0f, SystemClock.elapsedRealtime());
        builder.setActions(823L);
        final PlaybackStateCompat stateCompat = builder.build();
        mediaSession.setPlaybackState(stateCompat);
    }

    public void stopPlaying() {
        removeAudioFocus();
        if (mediaSession == null) {
            return;
        }
        final PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder();
        builder.setState(PlaybackStateCompat.STATE_PAUSED, 100000, 1.0f,
                SystemClock.elapsedRealtime());
        builder.setActions(823L);
        final PlaybackStateCompat stateCompat = builder.build();
        mediaSession.setPlaybackState(stateCompat);
    }

    private void registerHeadphonePluckReceiver() {
        try {
            // The system sends this broadcast when audio is about to leave headphones or similar
            // outputs for the speaker.
            final IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            context.registerReceiver(headphonePluckReceiver, filter);
        } catch (Exception ignore) {
        }
    }

    /**
     * 注册接收多媒体按键的回调
     */
    private void registerMediaButtonReceiver() {
        if (mediaSession == null) {
            return;
        }
        // Both play and pause below report key 1, leaving the bridge to toggle; the callbacks run
        // on the main looper.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPause() {
                callback.onMediaButtonClick(1);
            }

            @Override
            public void onPlay() {
                callback.onMediaButtonClick(1);
            }
        }, new Handler(Looper.getMainLooper()));
        mediaSession.setActive(true);
    }

    private void removeAudioFocus() {
        try {
            // Exceptions from the platform call are swallowed here, in requestAudioFocus and in
            // both headphone receiver helpers.
            audioManager.abandonAudioFocus(audioFocusListener);
        } catch (Exception ignore) {
        }
    }

    private void requestAudioFocus() {
        try {
            // The grant result is ignored; later changes come through audioFocusListener.
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception ignore) {
        }
    }

    private void unregisterHeadphonePluckReceiver() {
        try {
            // Unregistering a receiver that was never registered throws, for example on destroy
            // before any play; that is swallowed.
            context.unregisterReceiver(headphonePluckReceiver);
        } catch (Exception ignore) {
        }
    }

    private void unregisterMediaButtonReceiver() {
        if (mediaSession == null) {
            return;
        }
        // Clearing the callback stops transport commands from reaching the bridge before the
        // session is deactivated.
        mediaSession.setCallback(null, null);
        mediaSession.setActive(false);
    }

    private class HeadphonePluckReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                callback.onHeadphonePluck();
            }
        }
    }

    private class MyAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Any other focus value is ignored.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    callback.onGainFocus();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    callback.onLossFocus();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    callback.onTransientLossFocus();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    callback.onDuckLossFocus();
                    break;
            }
        }
    }

    private class MyTimer extends CountDownTimer {

        private final int totalSeconds;

        MyTimer(int totalSeconds) {
            // Counts down totalSeconds in milliseconds, ticking every second.
            super(totalSeconds * 1000, 1000L);
            this.totalSeconds = totalSeconds;
        }

        @Override
        public void onFinish() {
            // A final 0 is reported because the last tick usually fires before zero.
            callback.onTimerTick(0, totalSeconds);
            callback.onTimeUp();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 4999 ms left reports 4 seconds.
            callback.onTimerTick((int) (millisUntilFinished / 1000L), totalSeconds);
        }
    }
}
