package com.uc.media.impl;

/**
 * Runnable that calls onStopped on the target player, passing the player itself.
 */
public final class ActionTask implements Runnable {
    public final NativeMediaPlayer target;

    public ActionTask(NativeMediaPlayer player) {
        target = player;
    }

    @Override
    public final void run() {
        BasicMediaPlayer mp = target;

        mp.onStopped(mp);
    }
}
