// Stand-in for the ad SDK's device helpers (the SDK is not in the tree and no registry serves it):
// the display-cutout (notch) inset at the top of the screen.
package com.elravo.adn.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

public class DeviceUtils {

    /** Top safe inset measured by the last hasSafeAreaInset call (px). */
    private static volatile int sSafeAreaInsetHeight;

    /**
     * Whether the context's activity window has a display cutout at the top; measures its safe
     * inset for getSafeAreaInsetHeight. False before Android P or when the window is not attached.
     */
    public static boolean hasSafeAreaInset(Context context) {
        int inset = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Activity activity = findActivity(context);
            if (activity != null && activity.getWindow() != null) {
                View decor = activity.getWindow().getDecorView();
                WindowInsets insets = decor.getRootWindowInsets();
                DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                if (cutout != null) {
                    inset = cutout.getSafeInsetTop();
                }
            }
        }
        sSafeAreaInsetHeight = inset;
        return inset > 0;
    }

    public static int getSafeAreaInsetHeight() {
        return sSafeAreaInsetHeight;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
