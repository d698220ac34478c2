package videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import app.context2.AppContextHolder;

/**
 * Video player helpers for the settings page.
 */
public final class VideoPlayerHelper {
    private VideoPlayerHelper() {
    }

    /**
     * The "play in a floating window outside the app" row: opens the system page where the user lets
     * the app draw over other apps. Before Android 6 no such permission exists and nothing opens.
     */
    public static void openFloatWindowPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Activity activity = AppContextHolder.getTopActivity();
        Context context = activity != null ? activity : AppContextHolder.getApplicationContext();
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
