/*
 * Runs AsyncMediaPlayer commands on the shared handler thread's looper, reaching the player only
 * through a weak reference, so messages for a collected player are dropped. Codes 30 and above are
 * dispatched while holding the AsyncMediaPlayer class monitor, followed by notify to wake a caller
 * blocked in getOption or prepareAsync. Every dispatch failure is logged and swallowed so the
 * thread keeps running.
 */
package com.uc.media;

import android.os.Handler;
import android.os.Message;

import com.uc.media.util.MediaLog;

import java.lang.ref.WeakReference;

/**
 * MediaPlayer handler.
 */
public final class AsyncPlayerHandler extends Handler {
    public final WeakReference<AsyncMediaPlayer> owner;

    public AsyncPlayerHandler(AsyncMediaPlayer player) {
        super(AsyncMediaPlayer.handlerThread.getLooper());
        owner = new WeakReference<>(player);
    }

    @Override
    public final void handleMessage(Message message) {
        final AsyncMediaPlayer player = owner.get();
        if (player == null) {
            return;
        }
        // messages from 30 on are handled under the lock and wake up a waiting caller
        if (message.what >= 30) {
            synchronized (AsyncMediaPlayer.class) {
                try {
                    AsyncMediaPlayer.dispatchMessage(player, message);
                } catch (Throwable t) {
                    MediaLog.error("ucmedia", "[AsyncMediaPlayer] handle message " + message.what + " exception ", t);
                }
                // notify runs even when dispatch threw, so the waiting caller wakes before its 2 s
                // timeout.
                AsyncMediaPlayer.class.notify();
            }
            return;
        }
        try {
            AsyncMediaPlayer.dispatchMessage(player, message);
        } catch (Throwable t) {
            MediaLog.error("ucmedia", "[AsyncMediaPlayer] handle message " + message.what + " exception ", t);
        }
    }
}
