package com.uc.tinker.upgrade;

import android.app.Application;

import com.uc.util.base.thread.ThreadManager;

import tinker.config.TinkerConfig;

/**
 * Polls for patch upgrades after start-up. UpgradeDeployChecker$1 sets the poll interval and count
 * from the config and starts polling; each poll tick (UpgradeDeployChecker$2) asks the callback to
 * check and uses up one of the remaining polls.
 */
public class UpgradeDeployChecker {
    public static final String TAG = "UpgradeDeployChecker";

    /** Runs one upgrade check (TinkerManager.checkUpgrade). */
    public interface UpgradeDeployCallback {
        void checkUpgrade();
    }

    final Application applicationLike;
    final TinkerConfig config;
    final UpgradeDeployCallback callback;
    /** Delay between two polls, in ms; UpgradeDeployChecker$1 raises it to at least an hour. */
    long pollInterval = 3600000;
    /** Polls still to run. */
    int retryCount;

    public UpgradeDeployChecker(Application application, TinkerManager manager, TinkerConfig config, UpgradeDeployCallback callback) {
        this.applicationLike = application;
        this.config = config;
        this.callback = callback;
    }

    static void checkUpgrade(UpgradeDeployChecker checker) {
        checker.callback.checkUpgrade();
    }

    /** Posts the next poll tick while polls remain. */
    static void scheduleNextPoll(UpgradeDeployChecker checker) {
        if (checker.retryCount > 0) {
            ThreadManager.postDelayed(1, new UpgradeDeployChecker$2(checker), checker.pollInterval);
        }
    }
}
