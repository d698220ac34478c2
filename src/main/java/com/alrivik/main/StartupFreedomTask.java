/*
 * A stateless Runnable that starts StartupTheater's FREEDOM stage, so one instance can be reused.
 */
package com.alrivik.main;

import app.startup2.StartupTheater;
import com.alrivik.startup.opt.StartupStage;

public final class StartupFreedomTask implements Runnable {

    @Override
    public final void run() {
        StartupTheater.INSTANCE.startStage(StartupStage.FREEDOM);
    }
}
