/*
 * Function0 that creates a new DelayedTaskHandler on each invoke, passing the name "MediaPlayer"
 * and the main thread's Looper.
 */
package com.alrivik.feature.player.ui;

import android.os.Looper;

import app.context2.DelayedTaskHandler;

import kotlin.jvm.functions.Function0;

public final class MediaPlayerHandlerFactory implements Function0 {
    @Override
    public final Object invoke() {
        int initFlag = Manipulator.INIT_FLAG;
        return new DelayedTaskHandler("MediaPlayer", Looper.getMainLooper());
    }
}
