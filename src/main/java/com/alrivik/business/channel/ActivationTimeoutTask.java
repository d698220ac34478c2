/*
 * Runs as the activation timeout. If RuntimeSettings still reports the request unfinished, it
 * sends a NONE/ANY follow-up intent and starts the FREEDOM stage itself.
 */
package com.alrivik.business.channel;

import com.alrivik.config.RuntimeSettings;
import com.alrivik.startup.opt.IntentMethod;
import com.alrivik.startup.opt.StartupStage;
import com.alrivik.startup.opt.StartupType;

import app.startup2.FollowUpIntent;
import app.startup2.StartupTheater;

public final class ActivationTimeoutTask implements Runnable {
    @Override
    public final void run() {
        if (!RuntimeSettings.isActivationRequestFinish) {
            StartupTheater.instance.onIntentReceived(new FollowUpIntent(StartupType.NONE, IntentMethod.ANY));
            StartupTheater.instance.startStage(StartupStage.FREEDOM);
        }
    }
}
