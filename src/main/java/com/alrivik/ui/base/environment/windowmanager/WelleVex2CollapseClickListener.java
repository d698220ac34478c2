package com.alrivik.ui.base.environment.windowmanager;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Tells WindowEnvironment whether the activity's window runs full screen (status bar hidden), which
 * decides whether the screen size is the display's or the real one.
 */
final class WelleVex2CollapseClickListener {

    private WelleVex2CollapseClickListener() {
    }

    static boolean isFullScreen(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        int flags = activity.getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
