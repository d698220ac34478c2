package com.alrivik.feature.compass.window;

import com.uc.compass.export.WebCompass;
import com.uc.compass.page.lifecycle.CompassWindowLifecycleHelper;

/**
 * Drives the lifecycle of the compass app or panel shown in a window from that window's state
 * changes (create, pause/stop, start/resume, destroy; see CompassWindowLifecycleHelper).
 */
public class WindowLifecycleHelper extends CompassWindowLifecycleHelper {

    /**
     * Passed by the window and the panel as false; neither caller shows what it selects, so it is
     * only kept.
     */
    private final boolean flag;
    /** The hash code of the window or panel the lifecycle belongs to. */
    private int windowId;

    public WindowLifecycleHelper(boolean flag) {
        this.flag = flag;
    }

    public void setWindowId(int windowId) {
        this.windowId = windowId;
    }

    /** The container's lifecycle that the window states are forwarded to; null detaches it. */
    public void setLifecycle(WebCompass.ILifecycle lifecycle) {
        getLifecycle().setLifecycle(lifecycle);
    }
}
