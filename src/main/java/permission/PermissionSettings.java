package permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.context2.AppContextHolder;

/**
 * Opens the system settings page of this app, where the user can grant the permissions a dialog
 * asked for.
 */
public final class PermissionSettings {

    private PermissionSettings() {
    }

    public static void openSettings() {
        Context context = AppContextHolder.getContext();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Started from the application context, so a new task is needed.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
