package com.alrivik.feature.homepage;

import app.search.mode.AiModeManager;

/**
 * Posted by InviteCodeHelper.postDelayedRefresh once a tool's invite succeeded: tells the AI mode bars that
 * the model list changed, so they rebuild their items with the tool now usable.
 */
public class InviteRefreshRunnable implements Runnable {
    @Override
    public void run() {
        AiModeManager.INSTANCE.notifySwitchListeners();
    }
}
