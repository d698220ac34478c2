/*
 * Broadcasts the music-service "pause" command from a short-lived thread, at most once per
 * onActivityResume, so other audio players stop when playback starts.
 */
package com.uc.apollo.media.impl;

import android.content.Intent;

import com.uc.apollo.Settings;

public class SendPauseBroadcastHelper extends Thread {
    private static volatile boolean sIsRunning = false;
    private static volatile boolean sNeedSendBroadcast = true;

    public static void onActivityResume() {
        sNeedSendBroadcast = true;
    }

    public static void onStartPlay() {
        // A thread starts only if none is running and none has been started since the last resume.
        // The flag is cleared even when no thread starts.
        if (!sIsRunning && sNeedSendBroadcast)
            new SendPauseBroadcastHelper().start();

        sNeedSendBroadcast = false;
    }

    @Override
    public void run() {
        sIsRunning = true;

        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        try {
            // A missing context or a broadcast failure is swallowed, so the running flag is still
            // reset.
            Settings.getContext().sendBroadcast(intent);
        }
        catch (Throwable t) {
        }

        sIsRunning = false;
    }
}
