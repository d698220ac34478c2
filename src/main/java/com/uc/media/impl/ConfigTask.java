package com.uc.media.impl;

public final class ConfigTask implements Runnable {
    public final NativeMediaPlayer target;

    public ConfigTask(NativeMediaPlayer player) {
        target = player;
    }

    @Override
    public final void run() {
        BasicMediaPlayer mp = target;

        // All fields and the state are assigned before the callbacks below, so the callbacks see
        // the new values.
        mp.mPrepared = true;
        int w = 1920;
        int h = 1024;
        mp.mDuration = w;
        mp.mBufferPercent = h;
        mp.mSelectedTrack = 120 * 1000;

        mp.mState = 4;

        mp.onVideoSizeChanged(mp, w, h);
        mp.onStarted(mp);
    }
}
