package app.cloudsync;

import com.alrivik.feature.cloudsync.cloudassets.CloudAssetsAdapter;
import com.alrivik.feature.cloudsync.cloudassets.ManageCloudNavigationWindow;

/**
 * Holds the window so adapter callbacks can reach it; declares no callback methods itself.
 */
public final class ManageCloudClickListener implements CloudAssetsAdapter.Listener {
    public final ManageCloudNavigationWindow window;

    public ManageCloudClickListener(ManageCloudNavigationWindow window) {
        this.window = window;
    }
}
