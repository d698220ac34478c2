package com.alrivik.feature.homepage;

import com.ucweb.common.util.thread.ThreadManager;

/**
 * Prepares the home page's data while the main window is being created: on a worker thread the navigation
 * data and icons are loaded and the animated doodle is pre-parsed, so the home page finds them cached.
 */
public final class HomePagePreloader {
    private static volatile boolean sStarted;

    private HomePagePreloader() {
    }

    public static void preload() {
        if (sStarted) {
            return;
        }
        sStarted = true;
        ThreadManager.execute(() -> {
            HomeDataPreloadHelper helper = HomeDataPreloadHelper.Companion.getInstance();
            helper.preloadNaviData();
            HomeDataPreloadHelper.preParseAnimDoodleData(helper);
        });
    }
}
