/*
 * Turns a subset of media player callbacks into events and sends them through
 * MediaPlayerMessenger: start, pause, seek complete, message code 87, prepared and video size.
 * Each event carries its values in a Bundle, tagged with the listener's player id. It travels as a
 * RemoteCallRequest that names the event's class as its handler class. When handled, handleBundle
 * reads the id back, resolves the player through a static weak-reference cache backed by
 * BnMediaPlayerService, and calls either the player or its listener. Sends that fail are queued,
 * up to 100, and retried in order on the next dispatch.
 */
package player.remote;

import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;

import com.uc.apollo.media.MediaPlayerListener;
import com.uc.apollo.media.impl.MediaPlayer;
import com.uc.apollo.media.impl.MediaPlayerBase;
import com.uc.apollo.media.impl.MediaPlayerRemote;
import com.uc.apollo.media.service.BnMediaPlayerService;
import com.alrivik.feature.video.web.remote.bridge.BundleRequestHandler;
import com.alrivik.feature.video.web.remote.bridge.MediaPlayerMessenger;
import com.alrivik.feature.video.web.remote.bridge.RemoteRequest;

import java.io.FileDescriptor;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;

import org.jetbrains.annotations.Nullable;

/**
 * 远程播放器的相关事件，由 MediaPlayerListener 方法触发。
 */
public class RemotePlayerListener implements MediaPlayerListener {
    /**
     * Wraps an already built Bundle and a handler class so RemoteRequest.send can carry an event;
     * buildBundle hands back the stored Bundle itself.
     */
    private static class RemoteCallRequest extends RemoteRequest {
        private Bundle args;
        private Class targetClass;

        public RemoteCallRequest(Bundle args, Class targetClass) {
            this.args = args;
            this.targetClass = targetClass;
        }

        @Override
        public Bundle buildBundle() {
            return args;
        }

        @Override
        public Class getHandlerClass() {
            return targetClass;
        }
    }

    /**
     * Player cache keyed by id. Entries are never removed, and a cleared reference just makes
     * lookupPlayer ask the service again.
     */
    private static SparseArray<WeakReference<MediaPlayerRemote>> players
            = new SparseArray<WeakReference<MediaPlayerRemote>>();

    static MediaPlayerRemote getPlayer(final int playerId) {
        return lookupPlayer(playerId);
    }

    /**
     * Returns null when no player is found or when the player has no listener set.
     */
    static com.uc.apollo.media.impl.MediaPlayerListener getListener(final int playerId) {
        MediaPlayerRemote player = lookupPlayer(playerId);
        com.uc.apollo.media.impl.MediaPlayerListener listener = null;
        if (player != null) {
            player.toString();
            listener = player.getMediaPlayerListener();
        }
        return listener;
    }

    @Nullable
    private static MediaPlayerRemote lookupPlayer(final int playerId) {
        WeakReference<MediaPlayerRemote> pRef = players.get(playerId);
        MediaPlayerRemote player = pRef != null ? pRef.get() : null;
        if (player == null) {
            MediaPlayerMessenger messenger = MediaPlayerMessenger.getInstance();
            BnMediaPlayerService service = messenger.getService();
            if (service != null) {
                MediaPlayer mp = service.getMediaPlayer(playerId);
                Objects.toString(mp);
                if (mp instanceof MediaPlayerRemote) {
                    player = (MediaPlayerRemote) mp;
                    players.put(playerId, new WeakReference<MediaPlayerRemote>(player));
                }
            }
        }
        Objects.toString(player);
        return player;
    }

    /**
     * Written into every event this listener dispatches, so the handler can find the matching
     * player.
     */
    private int playerId;
    /**
     * Only stored and returned here; nothing in this class reads it otherwise.
     */
    private Object sibling;

    public RemotePlayerListener(int id) {
        playerId = id;
    }

    @Override
    public void setSibling(Object sibling) {
        this.sibling = sibling;
    }

    @Override
    public Object getSibling() {
        return sibling;
    }

    @Override
    public void onStart() {
        // Each forwarded callback builds a new event, because the event's Bundle is filled per
        // instance.
        RemotePlayerEvent.dispatch(playerId, new StartEvent());
    }

    /**
     * Seek requests themselves are not forwarded; only completion is, through onSeekComplete.
     */
    @Override public void onSeekTo(int msec) {}

    @Override
    public void onPause() {
        RemotePlayerEvent.dispatch(playerId, new PauseEvent());
    }

    @Override public void onStop() {}

    @Override
    public void onSeekComplete() {
        RemotePlayerEvent.dispatch(playerId, new SeekCompleteEvent());
    }

    /**
     * Only message code 87 is forwarded, with extra passed on as the position; all other codes are
     * dropped.
     */
    @Override
    public void onMessage(int what, int extra, Object data) {
        Objects.toString(data);

        switch (what) {
            case 87:
                RemotePlayerEvent.dispatch(playerId, new SetPositionEvent(extra));
                break;
            default:
                break;
        }
    }

    @Override
    public void onPrepared(int duration, int width, int height) {
        RemotePlayerEvent.dispatch(playerId, new PreparedEvent(duration, width, height));
    }

    @Override public void onPrepareBegin() {}

    @Override public void onSetDataSource(String url, String user, Uri uri, Map<String, String> header) {}

    @Override public void onSetDataSource(FileDescriptor fd, long offset, long length) {}

    @Override public void onVideoSizeChanged(int width, int height) {
        RemotePlayerEvent.dispatch(playerId, new VideoSizeEvent(width, height));
    }

    @Override public void onDurationChanged(int msec) {}

    @Override public void onInfo(int what, int cookie, long timestamp, String message, HashMap<String, String> fields) {}

    @Override public void onError(int what, int errType, String errMessage) {}

    @Override public void onCompletion() {}

    @Override public void onReset() {}

    @Override public void onRelease() {}

    @Override public void onEnterFullScreen(boolean fullscreen) {}

    /**
     * Base for events: each instance owns a Bundle that subclass constructors fill under "rpl_"
     * keys, and dispatch adds the player id under "key_playerid".
     */
    private static abstract class RemotePlayerEvent extends BundleRequestHandler {
        @Nullable
        static Queue<RemotePlayerEvent> pendingEvents;

        // 先补发积压的事件，发送失败的事件暂存（最多100个）等待下次发送
        static void dispatch(int playerId, RemotePlayerEvent event) {
            // Example: backlog [A, B] and new event C. A is sent and polled, B fails and the loop
            // breaks with sent false. C is then not sent and is queued after B, which keeps the
            // order. With 100 already queued, C is dropped.
            boolean sent = true;
            RemotePlayerEvent ev;
            while (pendingEvents != null && pendingEvents.size() > 0) {
                ev = pendingEvents.peek();
                // A null head is polled without being sent.
                if (ev != null) {
                    // Queued events keep the playerId they were tagged with when first dispatched.
                    sent = new RemoteCallRequest(ev.args, ev.getClass())
                            .send(MediaPlayerMessenger.getInstance());
                    ev.toString();
                    if (!sent) {
                        break;
                    }
                }
                pendingEvents.poll();
            }

            // Tagged before sending or queuing, so a queued event keeps this id when it is retried
            // later.
            event.args.putInt("key_playerid", playerId);
            if (sent) {
                sent = new RemoteCallRequest(event.args, event.getClass())
                        .send(MediaPlayerMessenger.getInstance());
            }

            if (!sent) {
                if (pendingEvents == null) {
                    pendingEvents = new LinkedList<RemotePlayerEvent>();
                }
                if (pendingEvents.size() < 100) {
                    pendingEvents.add(event);
                }
            } else {
                // Reaching here means the loop drained the queue, so it is released.
                pendingEvents = null;
            }
        }

        protected Bundle args;

        public RemotePlayerEvent() {
            args = new Bundle();
        }

        @Override
        protected void handleBundle(Bundle args) {
            handleEvent(args.getInt("key_playerid"), args);
        }

        protected abstract void handleEvent(int playerId, Bundle args);
    }

    public static class SeekCompleteEvent extends RemotePlayerEvent {
        public SeekCompleteEvent() {
        }

        /**
         * Forwards to the player's listener; does nothing if the player or listener cannot be
         * resolved.
         */
        @Override protected void handleEvent(int playerId, Bundle args) {
            com.uc.apollo.media.impl.MediaPlayerListener listener = getListener(playerId);
            if (listener != null) {
                listener.onSeekComplete(playerId);
            }
        }
    }

    public static class PauseEvent extends RemotePlayerEvent {
        public PauseEvent() {
        }

        @Override
        protected void handleEvent(int playerId, Bundle args) {
            // Calls pause on the resolved player, or does nothing when lookup fails.
            MediaPlayerBase player = getPlayer(playerId);
            if (player != null) {
                player.pause();
            }
        }
    }

    public static class SetPositionEvent extends RemotePlayerEvent {
        /**
         * The key used here must match the one handleEvent reads.
         */
        SetPositionEvent(int position) {
            super();
            args.putInt("rpl_position",position);
        }

        @Override
        protected void handleEvent(int playerId, Bundle args) {
            // Reads from the Bundle passed in, not from this instance's own field.
            int position = args.getInt("rpl_position");
            MediaPlayerRemote player = getPlayer(playerId);
            if (player != null) {
                player.setCurrentPosition(position);
            }
        }
    }

    public static class StartEvent extends RemotePlayerEvent {
        public StartEvent() {
        }

        @Override
        protected void handleEvent(int playerId, Bundle args) {
            // Calls start on the resolved player, or does nothing when lookup fails.
            MediaPlayerRemote player = getPlayer(playerId);
            if (player != null) {
                player.start();
            }
        }
    }

    public static class PreparedEvent extends RemotePlayerEvent {
        /**
         * The three keys must match those read in handleEvent; a missing key reads back as 0.
         */
        PreparedEvent(int duration, int width, int height) {
            super();
            args.putInt("rpl_duration",duration);
            args.putInt("rpl_width",width);
            args.putInt("rpl_height",height);
        }

        @Override
        protected void handleEvent(int playerId, Bundle args) {
            // The values are read back and passed to the listener together with the player id.
            int duration = args.getInt("rpl_duration");
            int width = args.getInt("rpl_width");
            int height = args.getInt("rpl_height");
            com.uc.apollo.media.impl.MediaPlayerListener listener = getListener(playerId);
            if (listener != null) {
                listener.onPrepared(playerId, duration, width, height);
            }
        }
    }

    public static class VideoSizeEvent extends RemotePlayerEvent {
        /**
         * The width and height keys are shared with PreparedEvent but live in a separate Bundle.
         */
        VideoSizeEvent(int width, int height) {
            super();
            args.putInt("rpl_width",width);
            args.putInt("rpl_height",height);
        }

        @Override
        protected void handleEvent(int playerId, Bundle args) {
            int width = args.getInt("rpl_width");
            int height = args.getInt("rpl_height");
            // Does nothing if no listener resolves for the id.
            com.uc.apollo.media.impl.MediaPlayerListener listener = getListener(playerId);
            if (listener != null) {
                listener.onVideoSizeChanged(playerId, width, height);
            }
        }
    }
}
