package com.uc.media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.uc.media.impl.DefaultMediaPlayer;
import com.uc.media.impl.PlayerState2;

import java.lang.ref.WeakReference;
import java.util.HashSet;

import org.chromium.media.MediaPlayerBridge;

/**
 * Delivers player events to listeners on the main looper. It holds the player weakly, so messages
 * that arrive after the player has been collected are dropped.
 */
public final class AsyncMediaHandler extends Handler {

    public final WeakReference playerRef;

    public AsyncMediaHandler(final AsyncMediaPlayer player) {
        super(Looper.getMainLooper());
        this.playerRef = new WeakReference<>(player);
    }

    @Override
    public final void handleMessage(final Message msg) {
        final AsyncMediaPlayer player = (AsyncMediaPlayer) this.playerRef.get();
        if (player == null) {
            return;
        }
        // statistics upload is routed to the third-party factory instead of the listeners
        if (msg.what == 25) {
            Object[] args = (Object[]) msg.obj;
            if (((String) args[0]).equals("onUploadStatistics")) {
                if (AsyncMediaPlayer.mediaCallback != null) {
                    String[] values = (String[]) args[3];
                    String key = values[0];
                    String value = values[1];
                    MediaPlayerFactoryManager manager = MediaPlayerFactoryManager2.thirdPartyFactory;
                    if (manager != null) {
                        MediaPlayerFactory2 factory = manager.factory;
                        if (factory != null) {
                            factory.reportStatistics(key, value);
                        }
                        return;
                    }
                }
                return;
            }
        }
        switch (msg.what) {
            case 15: {
                MediaListener factory = player.factory;
                boolean isDefault = player.player instanceof DefaultMediaPlayer;
                ((MediaPlayerBridge) factory).a(isDefault);
                break;
            }
            case 16:
                MediaLog.appendLog(new StringBuilder("[AsyncMediaPlayer] onPrepared, id: "), player.options.id, "ucmedia");
                // Runs the prepare steps only on the first event and only if state is not 1 or -1;
                // otherwise it only logs. It reapplies the saved surface, the seek position and
                // the play or pause state.
                if (!player.prepared) {
                    int state = player.state;
                    if (state != 1 && state != -1) {
                        player.transitionState(3, 4);
                        player.prepared = true;
                        Surface surface = player.surface;
                        if (surface != null) {
                            player.playerHandler.obtainMessage(3, surface).sendToTarget();
                        }
                        long position = player.position;
                        if (position > 0L) {
                            player.playerHandler.obtainMessage(8, Long.valueOf(position)).sendToTarget();
                        }
                        if (player.playing) {
                            player.playerHandler.sendEmptyMessage(6);
                        } else {
                            player.playerHandler.sendEmptyMessage(7);
                        }
                        for (MediaPlayerListener listener : (HashSet<MediaPlayerListener>) player.listeners) {
                            listener.onStarted(player);
                        }
                        break;
                    }
                }
                com.uc.media.util.MediaLog.debug("ucmedia",
                        "onPrepared, id: " + player.options.id + ", state: " + PlayerState2.stateName(player.state));
                break;
            case 17:
                for (MediaPlayerListener listener : (HashSet<MediaPlayerListener>) player.listeners) {
                    listener.onSourceChanged(player, (MediaSource) msg.obj);
                }
                break;
            case 18:
                for (MediaPlayerListener listener : (HashSet<MediaPlayerListener>) player.listeners) {
                    listener.onPaused(player);
                }
                // Position polling through message 9 is queued only when prepared and only if none
                // is already pending.
                player.progressPolling = true;
                if (player.prepared && !player.playerHandler.hasMessages(9)) {
                    player.playerHandler.sendEmptyMessage(9);
                }
                break;
            case 19:
                for (MediaPlayerListener listener : (HashSet<MediaPlayerListener>) player.listeners) {
                    listener.onPrepared(player);
                }
                // Polling stops here, and any queued poll is removed.
                player.progressPolling = false;
                player.playerHandler.removeMessages(9);
                break;
            case 20:
                MediaLog.appendLog(new StringBuilder("[AsyncMediaPlayer] onBufferingUpdate "), player.bufferPercent, "ucmedia");
                for (MediaPlayerListener listener : (HashSet<MediaPlayerListener>) player.listeners) {
                    listener.onBufferingUpdate(player, player.bufferPercent);
                }
                break;
            case 21:
                com.uc.media.util.MediaLog.debug("ucmedia", "[AsyncMediaPlayer] onCompletion");
                for (MediaPlayerListener listener : (HashSet<MediaPlayerListener>) player.listeners) {
                    listener.onStopped(player);
                }
                player.playing = false;
                break;
            case 22:
                // State -1 marks an error; the prepare event then skips its steps.
                if (player.state != -1) {
                    player.state = -1;
                }
                MediaLog.appendLog(new StringBuilder("[AsyncMediaPlayer] onError, what: ").append(msg.arg1)
                        .append(", extra: "), msg.arg2, "ucmedia");
                for (MediaPlayerListener listener : (HashSet<MediaPlayerListener>) player.listeners) {
                    listener.onError(player, msg.arg1, msg.arg2);
                }
                break;
            case 23:
                com.uc.media.util.MediaLog.debug("ucmedia", "[AsyncMediaPlayer] on seek complete, current position: " + player.position);
                if (player.playing) {
                    player.progressPolling = true;
                    if (player.prepared && !player.playerHandler.hasMessages(9)) {
                        player.playerHandler.sendEmptyMessage(9);
                    }
                }
                for (MediaPlayerListener listener : (HashSet<MediaPlayerListener>) player.listeners) {
                    listener.onCompletion(player);
                }
                break;
            case 24:
                for (MediaPlayerListener listener : (HashSet<MediaPlayerListener>) player.listeners) {
                    listener.onVideoSizeChanged(player, player.videoWidth, player.videoHeight);
                }
                break;
            case 25: {
                Object[] args = (Object[]) msg.obj;
                String event = (String) args[0];
                int category = (Integer) args[1];
                int what = (Integer) args[2];
                Object payload = args[3];
                // Info events reach listeners only when state is above 1.
                if (player.state > 1) {
                    for (MediaPlayerListener listener : (HashSet<MediaPlayerListener>) player.listeners) {
                        listener.onInfo(player, event, category, what, payload);
                    }
                }
                break;
            }
            default:
                // Any other message code throws, so new codes must get their own case.
                throw new IllegalStateException("Unexpected value: " + msg.what);
        }
    }
}
