package cameraui;

/**
 * Shared helper of the camera UI. The tab strip's snap runnable (home/base/CenterItemRunnable)
 * asks it to refresh the camera UI after each snap, before the selected tab changes.
 */
public final class CameraUiHelper {

    private static final CameraUiHelper INSTANCE = new CameraUiHelper();

    private CameraUiHelper() {
    }

    public static CameraUiHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Refresh of the camera UI after a tab-strip snap. No part of the UI registers extra state
     * here; the selection change that follows the snap updates the views.
     */
    public void refresh() {
    }
}
