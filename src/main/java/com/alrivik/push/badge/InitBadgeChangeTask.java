/*
 * Startup task that resets the app icon badge count to zero on devices where BadgeProvider returns
 * an updater, and does nothing on other devices.
 */
package com.alrivik.push.badge;

import com.bririlin.launcher.task.StartUpTask;

import app.badge.BadgeUpdater;
import app.badge.HuaweiBadgeUpdater;

public class InitBadgeChangeTask extends StartUpTask {
    public InitBadgeChangeTask(int priority) {
        super(priority, "InitBadgeChangeTask");
    }

    @Override
    public Void execute() {
        BadgeUpdater handler = BadgeProvider.ProviderHolder.getInstance().createHandler();
        // The cast holds because createHandler returns only a HuaweiBadgeUpdater or null.
        if (handler != null) {
            ((HuaweiBadgeUpdater) handler).updateBadge(0);
        }

        return null;
    }
}
