package com.alrivik.ui.base.environment;

import android.view.View;
import android.view.ViewGroup;

import com.alrivik.feature.video.BaseVideoViewPresenter;

/**
 * Takes a page video player out of the window environment: before the player leaves full screen,
 * its view is removed from the layer above all windows (WindowEnvironment.getContainer) where
 * the full-screen player sits.
 */
public class EnvironmentManager {

    private static final EnvironmentManager INSTANCE = new EnvironmentManager();

    public static EnvironmentManager getInstance() {
        return INSTANCE;
    }

    public void detach(BaseVideoViewPresenter presenter) {
        WindowEnvironment environment = WindowEnvironment.getInstance();
        if (presenter == null || presenter.player == null || environment == null) {
            return;
        }
        View view = presenter.player.getView();
        ViewGroup container = environment.getContainer();
        if (view != null && container != null && view.getParent() == container) {
            container.removeView(view);
        }
    }
}
