package background;

import permission.PermissionSettings;

/**
 * Asks the user to let the app keep running in the background (the cloud-drive backup page's
 * "requestRunningBackground" call): opens this app's system settings page, where background
 * activity and battery use are allowed.
 */
public final class ApplyBackgroundHelper {

    private ApplyBackgroundHelper() {
    }

    public static void requestRunInBackground() {
        try {
            PermissionSettings.openSettings();
        } catch (Exception e) {
            // no settings activity to open
        }
    }
}
