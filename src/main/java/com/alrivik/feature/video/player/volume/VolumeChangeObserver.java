/*
 * Forwards changes of the music stream volume to one listener. register() subscribes a receiver to
 * the system volume-changed broadcast on the given context, and each broadcast for the music
 * stream reads the current level from AudioManager and passes it to the listener. The receiver
 * reaches the observer only through a weak reference, so it stops forwarding once the observer has
 * been collected. unregister() must be called with the same context that register() used.
 */
package com.alrivik.feature.video.player.volume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.lang.ref.WeakReference;

public class VolumeChangeObserver {
    private AudioManager audioManager;
    private VolumeListener listener;
    private VolumeBroadcastReceiver receiver;
    private Context context;
    private boolean registered = false;

    public interface VolumeListener {
        void onVolumeChanged(int volume);
    }

    public VolumeChangeObserver(Context context) {
        this.context = context;
        // The AudioManager comes from the application context, but the receiver is registered on
        // the context passed in, and unregister() uses that same context.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void register() {
        // The flag keeps repeated calls from registering a second receiver.
        if (registered) {
            return;
        }
        receiver = new VolumeBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
        context.registerReceiver(receiver, filter);
        registered = true;
    }

    public void unregister() {
        if (!registered) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
            // The listener and flag are cleared only after unregisterReceiver returns; if it
            // throws, registered stays true and a later call tries again.
            listener = null;
            registered = false;
        } catch (Exception ex) {
        }
    }

    public void setListener(VolumeListener listener) {
        this.listener = listener;
    }

    public VolumeListener getListener() {
        return listener;
    }

    private int getMusicVolume() {
        if (audioManager != null) {
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // -1 marks that no AudioManager was available; onReceive drops negative values instead of
        // reporting them.
        return -1;
    }

    private static class VolumeBroadcastReceiver extends BroadcastReceiver {

        private WeakReference<VolumeChangeObserver> observerRef;

        public VolumeBroadcastReceiver(VolumeChangeObserver observer) {
            observerRef = new WeakReference<>(observer);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts for other stream types, and ones without the stream extra (read as -1),
            // are ignored.
            if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction()) &&
                    intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == AudioManager.STREAM_MUSIC) {
                VolumeChangeObserver observer = observerRef.get();
                if (observer == null) {
                    return;
                }
                VolumeListener listener = observer.getListener();
                if (listener != null) {
                    // The level is read from AudioManager rather than from the intent, and only
                    // when a listener is set.
                    int volume = observer.getMusicVolume();
                    if (volume >= 0) {
                        listener.onVolumeChanged(volume);
                    }
                }
            }
        }
    }
}
