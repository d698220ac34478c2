package app.keyboard;

import android.content.Context;
import android.content.res.Resources;

import app.context2.AppContextHolder;

/**
 * Heights of the system bars in pixels, from the platform's dimensions.
 */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    private static int systemDimen(Context context, String name) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight() {
        return systemDimen(AppContextHolder.getContext(), "status_bar_height");
    }

    public static int getHeight() {
        return getStatusBarHeight();
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimen(context != null ? context : AppContextHolder.getContext(), "navigation_bar_height");
    }
}
