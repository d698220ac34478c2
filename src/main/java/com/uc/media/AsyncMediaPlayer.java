/*
 * Wraps a real MediaPlayer so that every call on it runs on one shared background handler thread.
 * Public methods record the requested value or flag on this object and post a numbered message to
 * playerHandler, and dispatchMessage, running on that thread, applies it to the wrapped player.
 * The wrapped player is created only when message 1 runs after setDataSource, and dispatchMessage
 * skips most commands while it is still null. state moves from 1 to 2 in setDataSource, from 2 to
 * 3 in stop, and back to 1 in prepareAsync, which releases the player. getOption and one
 * prepareAsync path block the caller on the class monitor until the handler thread notifies or 2 s
 * pass.
 */
package com.uc.media;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.uc.media.impl.PlayerState2;
import com.uc.media.util.MediaLog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;

import org.chromium.base.JavaHandlerThread;

public final class AsyncMediaPlayer implements MediaPlayer {

    /**
     * One looper thread shared by every instance; the static block starts it before any handler is
     * built on its looper.
     */
    public static final JavaHandlerThread handlerThread = new JavaHandlerThread(0, "u4_mediaplayer_thread");
    /**
     * Static, so a callback set through any instance is handed to every wrapped player that
     * message 1 creates afterwards.
     */
    public static org.chromium.media.v_2 mediaCallback;
    public final Context context;
    public final MediaPlayerOptions options;
    public final Settings settings;
    public final MediaListener factory;
    public MediaPlayer player;
    /**
     * Copied from the wrapped player's getType() when message 1 creates it, and 0 until then.
     */
    public int playerType;
    // runtime states
    public boolean playerReady;
    public boolean playing;
    public boolean prepared;
    /**
     * 1 after construction or release, 2 after setDataSource, 3 after stop; transitionState checks
     * it.
     */
    public int state;
    public MediaSource dataSource;
    public PlayerEventForwarder playerListener;
    /**
     * Raw HashSet of MediaPlayerListener, so adding the same listener twice keeps one entry.
     */
    public final HashSet listeners;
    // handlers
    public AsyncPlayerHandler playerHandler;
    public AsyncMediaHandler controlHandler;
    /**
     * While true, message 9 re-posts itself every 100 ms; seekTo and prepareAsync clear it.
     */
    public boolean progressPolling;
    public long position;
    public int duration;
    public int videoWidth;
    public int videoHeight;
    public int bufferPercent;
    /**
     * -1 marks never set, so a first setVolume with any other value counts as a change.
     */
    public float volumeLeft;
    public float volumeRight;
    public Surface surface;
    /**
     * -1 marks never set, so the first real rate passed to invoke counts as a change.
     */
    public double playbackRate;

    static {
        AsyncMediaPlayer.handlerThread.maybeStart();
    }

    public AsyncMediaPlayer(Context context, MediaPlayerOptions options, GlobalSettingsAdapter settings, MediaListener factory) {
        playerHandler = null;
        controlHandler = null;
        playerType = 0;
        playing = false;
        prepared = false;
        duration = -1;
        volumeLeft = -1.0f;
        volumeRight = -1.0f;
        playbackRate = -1.0;
        state = 1;
        listeners = new HashSet();
        MediaLog.debug("ucmedia", "[AsyncMediaPlayer] Create AsyncMediaPlayer, id: " + options.id);
        this.context = context;
        this.options = options;
        this.settings = settings;
        this.factory = factory;
        // The player handler runs on handlerThread's looper and holds this object only weakly.
        playerHandler = new AsyncPlayerHandler(this);
        controlHandler = new AsyncMediaHandler(this);
    }

    /**
     * Runs on handlerThread and applies message.what to the wrapped player. Codes 1 to 11 take
     * their values either from message.obj or from this object's fields, read at run time.
     * AsyncPlayerHandler runs codes 30 to 32 under the class lock. Any other code throws, and the
     * handler logs the exception.
     */
    public static void dispatchMessage(AsyncMediaPlayer asyncPlayer, Message message) {
        Object object = null;
        switch (message.what) {
            case 1:
                // Builds the concrete player through the factory chain, wires the event forwarder,
                // and reports the player type to controlHandler with message 15. It then applies
                // the stored dataSource field, not message.obj.
                asyncPlayer.player = MediaPlayerFactoryManager2.createMediaPlayer(asyncPlayer.context, asyncPlayer.options, asyncPlayer.settings);
                asyncPlayer.playerListener = new PlayerEventForwarder(asyncPlayer);
                asyncPlayer.player.removeListener(asyncPlayer.playerListener);
                asyncPlayer.playerType = asyncPlayer.player.getType();
                asyncPlayer.controlHandler.sendEmptyMessage(15);
                asyncPlayer.player.setMediaCallback(AsyncMediaPlayer.mediaCallback);
                try {
                    asyncPlayer.player.setDataSource(asyncPlayer.context, asyncPlayer.dataSource);
                    break;
                } catch (Throwable t) {
                    // A failing setDataSource is rethrown wrapped; AsyncPlayerHandler catches and
                    // logs it, so the caller of setDataSource never sees it.
                    throw new RuntimeException("setDataSource exception", t);
                }
            case 2:
                asyncPlayer.player.stop();
                break;
            case 3:
                // A null obj detaches the surface from the wrapped player; prepareAsync sends such
                // a message before release.
                if (message.obj != null) {
                    object = message.obj;
                }
                if (asyncPlayer.player != null) {
                    asyncPlayer.player.setSurface((Surface) object);
                    break;
                }
                break;
            case 4:
                if (asyncPlayer.player != null) {
                    // Reads the fields at run time, so one queued message applies whatever values
                    // the last setVolume stored.
                    asyncPlayer.player.setVolume(asyncPlayer.volumeLeft, asyncPlayer.volumeRight);
                    break;
                }
                break;
            case 6:
                if (asyncPlayer.player != null && asyncPlayer.playerReady) {
                    asyncPlayer.player.start();
                    break;
                }
                break;
            case 7:
                if (asyncPlayer.player != null && asyncPlayer.playerReady) {
                    asyncPlayer.player.pause();
                    break;
                }
                break;
            case 8:
                if (asyncPlayer.player != null && asyncPlayer.playerReady) {
                    // obj is the Long that seekTo boxed; any other type makes this cast throw.
                    long l = (long) message.obj;
                    asyncPlayer.player.seekTo(l);
                    break;
                }
                break;
            case 5:
                if (asyncPlayer.player != null) {
                    asyncPlayer.player.invoke("setPlaybackRate", asyncPlayer.playbackRate);
                    break;
                }
                break;
            case 9:
                if (asyncPlayer.playerReady) {
                    // Polls the wrapped player's reset() and stores the result as position, which
                    // this class's reset() later returns. While progressPolling holds, the message
                    // re-posts itself 100 ms later.
                    asyncPlayer.position = asyncPlayer.player.reset();
                    if (asyncPlayer.progressPolling) {
                        Handler handler = asyncPlayer.playerHandler;
                        handler.sendMessageDelayed(handler.obtainMessage(9), 100);
                        break;
                    }
                }
                break;
            case 10:
                HashMap stats = (HashMap) message.obj;
                if (asyncPlayer.player != null) {
                    asyncPlayer.player.notifyStats(stats);
                    break;
                }
                break;
            case 11:
                String[] option = (String[]) message.obj;
                // Needs exactly a key and a value; arrays of any other length are ignored.
                if (asyncPlayer.player != null && option.length == 2) {
                    asyncPlayer.player.setOption(option[0], option[1]);
                    break;
                }
                break;
            default:
                switch (message.what) {
                    case 32:
                        String[] params = (String[]) message.obj;
                        if (params.length == 3 && asyncPlayer.player != null) {
                            // The answer goes back through params[0]; getOption reads it once
                            // AsyncPlayerHandler has notified the class monitor.
                            params[0] = asyncPlayer.player.getOption(params[1], params[2]);
                            break;
                        }
                        break;
                    case 30:
                        if (asyncPlayer.player != null) {
                            // release player(performed in player thread)
                            asyncPlayer.player.addListener(asyncPlayer.playerListener);
                            asyncPlayer.player.destroy();
                            asyncPlayer.player.prepareAsync();
                            asyncPlayer.player = null;
                        }
                        asyncPlayer.playerReady = false;
                        break;
                    case 31:
                        // The sender supplies a one-element array and reads result[0] afterwards;
                        // it is false when no wrapped player exists.
                        boolean[] result = (boolean[]) message.obj;
                        if (asyncPlayer.player != null) {
                            result[0] = asyncPlayer.player.isActive();
                        } else {
                            result[0] = false;
                        }
                        break;
                    default:
                        throw new RuntimeException("Unexpected value: " + message.what);
                }
        }
    }

    /**
     * Throws unless the current state equals i, then moves to n; the attached Throwable records
     * the caller's stack. Example: stop() calls transitionState(2, 3), so calling stop while state
     * is 1 throws.
     */
    public final void transitionState(int i, int n) {
        if (state != i) {
            throw new RuntimeException("invalid state, desire state " + PlayerState2.stateName(i)
                    + ", current state " + PlayerState2.stateName(state) + ", id: " + options.id, new Throwable());
        }
        if (state != n) {
            state = n;
        }
    }

    @Override
    public final void setDataSource(Context context, MediaSource mediaSource) {
        MediaLog.debug("ucmedia", "[AsyncMediaPlayer] set datasource, id: " + options.id + ", uri: " + mediaSource.uri);
        transitionState(1, 2);
        dataSource = mediaSource;
        // Message 1 creates the wrapped player lazily on handlerThread.
        playerHandler.sendMessage(playerHandler.obtainMessage(1, mediaSource));
    }

    @Override
    public final void setOption(String key, String value) {
        MediaLog.debug("ucmedia", "[AsyncMediaPlayer] set option key: " + key + ", value: " + value);
        String[] option = new String[]{key, value};
        // Queued without waiting, and dropped on the handler thread if no wrapped player exists
        // yet.
        playerHandler.obtainMessage(11, option).sendToTarget();
    }

    @Override
    public final String getOption(String key, String value) {
        // Slot 0 receives the result; slots 1 and 2 carry the arguments.
        String[] option = new String[]{"", key, value};
        // The message is posted while holding the class lock, so the handler thread cannot enter
        // its lock and notify until wait releases it. The caller then waits up to 2 s; on timeout
        // or with no player, slot 0 still holds its initial value.
        synchronized (AsyncMediaPlayer.class) {
            try {
                playerHandler.obtainMessage(32, option).sendToTarget();
                AsyncMediaPlayer.class.wait(2000);
            } catch (Throwable t) {
                MediaLog.error("ucmedia", "[AsyncMediaPlayer] synchronous release exception", t);
            }
        }
        return option[0];
    }

    @Override
    public final void removeListener(MediaPlayerListener mediaPlayerListener) {
        MediaLog.debug("ucmedia", "[AsyncMediaPlayer] addMediaPlayerListener, id: " + options.id);
        listeners.add(mediaPlayerListener);
    }

    @Override
    public final void addListener(MediaPlayerListener mediaPlayerListener) {
        MediaLog.debug("ucmedia", "[AsyncMediaPlayer] removeMediaPlayerListener, id: " + options.id);
        listeners.remove(mediaPlayerListener);
    }

    @Override
    public final void setSurface(Surface surfaceView) {
        MediaLog.debug("ucmedia", "[AsyncMediaPlayer] set surface " + surfaceView + ", id: " + options.id);
        // Passing the current surface again does nothing; with deferSurface, or before prepared,
        // the surface is only stored.
        if (surface == surfaceView) {
            return;
        }
        surface = surfaceView;
        if (options.deferSurface) {
            return;
        }
        if (prepared) {
            playerHandler.obtainMessage(3, surfaceView).sendToTarget();
        } else {
            MediaLog.debug("ucmedia", "[AsyncMediaPlayer] not prepared.");
        }
    }

    @Override
    public final void setVolume(float left, float right) {
        // Sends message 4 only on a real change and only when none is already queued. Example:
        // setVolume(0.5f, 0.5f) then setVolume(1f, 1f) before the handler runs yields one message
        // that applies 1, 1.
        final boolean n2 = volumeLeft != left || volumeRight != right;
        volumeLeft = left;
        volumeRight = right;
        if (n2 && !playerHandler.hasMessages(4)) {
            MediaLog.debug("ucmedia", "[AsyncMediaPlayer] set volume, left: " + left + ", right: " + right + ", id: " + options.id);
            playerHandler.sendEmptyMessage(4);
        }
    }

    @Override
    public final void destroy() {
        MediaLog.debug("ucmedia", "[AsyncMediaPlayer] destroy, id: " + options.id);
    }

    @Override
    public final void seekTo(long l) {
        MediaLog.debug("ucmedia", "[AsyncMediaPlayer] seek to: " + l + ", id: " + options.id);
        // position is updated at once, so reset() reports the target before the seek runs. Pending
        // polls are removed and polling stops, so an older polled position cannot overwrite it.
        position = l;
        if (prepared) {
            playerHandler.removeMessages(9);
            progressPolling = false;
            playerHandler.obtainMessage(8, l).sendToTarget();
        }
    }

    @Override
    public final void notifyStats(HashMap hashMap) {
        MediaLog.debug("ucmedia", "[AsyncMediaPlayer] id: " + options.id + ", notify stats: " + hashMap.toString());
        playerHandler.obtainMessage(10, hashMap).sendToTarget();
    }

    @Override
    public final void start() {
        MediaLog.debug("ucmedia", "[AsyncMediaPlayer] start, id: " + options.id);
        // playing records the request even when start cannot be sent yet; a second call while
        // playing does nothing.
        if (playing) {
            return;
        }
        playing = true;
        // Message 6 goes out only when prepared and a surface is set or deferred; otherwise only
        // the flag changes.
        if (options.deferSurface || surface != null) {
            if (prepared) {
                playerHandler.sendEmptyMessage(6);
                return;
            }
            MediaLog.debug("ucmedia", "[AsyncMediaPlayer] start delay, not prepared");
            return;
        } else {
            MediaLog.debug("ucmedia", "[AsyncMediaPlayer] start delay, surface not ready");
            return;
        }
    }

    @Override
    public final void pause() {
        MediaLog.debug("ucmedia", "[AsyncMediaPlayer] pause, id: " + options.id);
        if (!playing) {
            return;
        }
        playing = false;
        // Before prepared, only the flag is cleared and no message is sent.
        if (prepared) {
            playerHandler.sendEmptyMessage(7);
        }
    }

    @Override
    public final void prepareAsync() {
        MediaLog.debug("ucmedia", "[AsyncMediaPlayer] release, sync: " + options.sync + ", id: " + options.id
                + ", state: " + PlayerState2.stateName(state) + ", is playing: " + playing + ", surface: " + surface);

        // Nothing to release before setDataSource has moved state to 2.
        if (state < 2) {
            return;
        }
        // 释放调用前停止发送消息
        playerHandler.removeCallbacksAndMessages(null);
        controlHandler.removeCallbacksAndMessages(null);
        // Queued after the purge, so pause and surface detach still reach the wrapped player, in
        // that order, before message 30 releases it.
        if (playing && prepared) {
            playerHandler.sendEmptyMessage(7);
        }
        if (surface != null && prepared) {
            playerHandler.obtainMessage(3, null).sendToTarget();
        }
        // The caller blocks only when sync is false, deferSurface is false and state is 3 (after
        // stop). It waits up to 2 s for AsyncPlayerHandler's notify after message 30; otherwise
        // release is only queued.
        if (options.sync) {
            playerHandler.sendEmptyMessage(30);
        } else if (options.deferSurface || state < 3) {
            playerHandler.sendEmptyMessage(30);
        } else {
            // 同步等待释放完成
            synchronized (AsyncMediaPlayer.class) {
                try {
                    playerHandler.sendEmptyMessage(30);
                    AsyncMediaPlayer.class.wait(2000);
                } catch (Throwable t) {
                    MediaLog.error("ucmedia", "[AsyncMediaPlayer] synchronous release exception", t);
                }
            }
        }
        // Fields are reset at once, possibly before the queued release runs, so state 1 allows a
        // new setDataSource immediately.
        state = 1;
        progressPolling = false;
        prepared = false;
        playing = false;
        if (playerHandler != null) {
            playerHandler.removeMessages(9);
        }
    }

    @Override
    public final int reset() {
        // Returns position truncated to int: either the last seek target or the last polled value.
        return (int) position;
    }

    @Override
    public final int getDuration() {
        return duration;
    }

    @Override
    public final Object invoke(String method, Serializable object) {
        if ("setPlaybackRate".equals(method)) {
            // object must be a Double, otherwise this cast throws.
            final double playbackRate = (double) object;
            if (this.playbackRate != playbackRate) {
                this.playbackRate = playbackRate;
                // send this message only if previous one was consumed
                if (!playerHandler.hasMessages(5)) {
                    MediaLog.debug("ucmedia", "[AsyncMediaPlayer] set playback rate: " + playbackRate + ", id: " + options.id);
                    playerHandler.sendEmptyMessage(5);
                }
            }
            return null;
        }
        // Every other command name throws.
        throw new RuntimeException("invoke, unsupported cmd ".concat(method));
    }

    @Override
    public final boolean isPlaying() {
        return true;
    }

    @Override
    public final MediaSource getDataSource() {
        return dataSource;
    }

    @Override
    public final int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public final int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public final boolean isActive() {
        // Derived from this object's flags, not from a query to the wrapped player.
        return prepared && playing;
    }

    @Override
    public final int getType() {
        return playerType;
    }

    @Override
    public final void stop() {
        MediaLog.debug("ucmedia", "[AsyncMediaPlayer] prepareAsync, id: " + options.id);
        // Requires state 2, so it can follow setDataSource once. Moving to 3 makes prepareAsync
        // take its blocking path.
        transitionState(2, 3);
        playerHandler.sendEmptyMessage(2);
    }

    @Override
    public final void setMediaCallback(org.chromium.media.v_2 mediaCallback) {
        // Stored statically so players created later also receive it, and forwarded at once to any
        // existing wrapped player.
        AsyncMediaPlayer.mediaCallback = mediaCallback;
        MediaPlayer current = player;
        if (current != null) {
            current.setMediaCallback(mediaCallback);
        }
    }
}
