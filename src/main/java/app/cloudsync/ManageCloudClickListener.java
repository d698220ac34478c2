/*
 * Holds the navigation window so that widget-strip events can be routed to it.
 */
package app.cloudsync;

import com.alrivik.feature.cloudsync.cloudassets.WidgetStripAdapter;
import com.alrivik.feature.cloudsync.cloudassets.ManageCloudNavigationWindow;

public final class ManageCloudClickListener implements WidgetStripAdapter.WidgetListener {
    /**
     * This is the window given at construction; it is never reassigned.
     */
    public final ManageCloudNavigationWindow window;

    public ManageCloudClickListener(ManageCloudNavigationWindow window) {
        this.window = window;
    }
}
