/*
 * Watches system audio events and reports them to an AudioFocusListener. These are focus gains and
 * losses from AudioManager, and the becoming-noisy broadcast sent when output is about to leave
 * headphones. start registers the broadcast receiver, requestFocus asks for permanent music-stream
 * focus, and stop abandons focus and unregisters the receiver.
 */
package com.alrivik.feature.livechat.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class AudioEventCollector {
    private final AudioManager audioManager;
    private final Context context;
    private final AudioManager.OnAudioFocusChangeListener focusListener =
            new AudioFocusChangeHandler();
    private final BroadcastReceiver headphonePluckReceiver = new HeadphonePluckReceiver();
    private final AudioFocusListener listener;
    /**
     * Tracks whether start has run, so the receiver is registered at most once and unregistered
     * only after start.
     */
    private final AtomicBoolean receiverRegistered = new AtomicBoolean();

    public AudioEventCollector(Context context, AudioFocusListener listener) {
        this.context = context;
        this.listener = listener;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Focus is abandoned on every call, even if it was never requested; the receiver is
     * unregistered only when the flag shows start ran.
     */
    public void stop() {
        try {
            audioManager.abandonAudioFocus(focusListener);
        } catch (Exception ignored) {
        }
        if (receiverRegistered.get()) {
            receiverRegistered.set(false);
            try {
                context.unregisterReceiver(headphonePluckReceiver);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The flag is set even if registration threw, so a later start returns early and stop attempts
     * an unregister whose failure is swallowed.
     */
    public void start() {
        if (receiverRegistered.get()) {
            return;
        }
        try {
            final IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            context.registerReceiver(headphonePluckReceiver, noisyFilter);
        } catch (Exception ignored) {
        }
        receiverRegistered.set(true);
    }

    /**
     * Returns the AudioManager result, or 0, the value of AUDIOFOCUS_REQUEST_FAILED, if the
     * request threw.
     */
    public int requestFocus() {
        try {
            return audioManager.requestAudioFocus(focusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception ignored) {
        }
        return 0;
    }

    private class AudioFocusChangeHandler implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only the four listed changes are forwarded; any other value, such as a transient
            // gain, is ignored.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    listener.onLossFocus();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    listener.onTransientLossFocus();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    listener.onDuckLossFocus();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    listener.onGainFocus();
                    break;
                default:
                    break;
            }
        }
    }

    private class HeadphonePluckReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                listener.onHeadphonePluck();
            }
        }
    }
}
