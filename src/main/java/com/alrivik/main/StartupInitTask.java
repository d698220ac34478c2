/*
 * A Runnable that does three things in order on StartupTheater: reports a follow-up intent with
 * StartupType.NONE and IntentMethod.ANY, reports the freedom stat, and then starts the FREEDOM
 * stage.
 */
package com.alrivik.main;

import app.startup2.FollowUpIntent;
import app.startup2.StartupTheater;
import com.alrivik.startup.opt.IntentMethod;
import com.alrivik.startup.opt.StartupStage;
import com.alrivik.startup.opt.StartupType;

public final class StartupInitTask implements Runnable {

    @Override
    public final void run() {
        StartupTheater.INSTANCE.onIntentReceived(new FollowUpIntent(StartupType.NONE, IntentMethod.ANY));
        StartupTheater.INSTANCE.reportFreedomStat();
        StartupTheater.INSTANCE.startStage(StartupStage.FREEDOM);
    }
}
