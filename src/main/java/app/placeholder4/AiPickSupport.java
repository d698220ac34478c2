package app.placeholder4;

import android.content.Context;
import android.content.pm.PackageManager;

import app.context2.AppContextHolder;

public final class AiPickSupport {

    /** The AI pick entry (shoot or pick a photo to ask about) needs a camera on the device. */
    public static boolean isSupported() {
        Context context = AppContextHolder.getContext();
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
