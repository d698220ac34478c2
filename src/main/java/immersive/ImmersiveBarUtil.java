package immersive;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar styles of an activity's window: dark style (light icons) or light style (dark icons),
 * the immersive layout under a transparent bar, and what the system supports (getRomType).
 */
public final class ImmersiveBarUtil {

    /** The system draws dark status bar icons on request (Android 6 and later). */
    public static final int ROM_LIGHT_ICONS = 0;
    /** The status bar color can be set, its icons stay light (Android 5). */
    public static final int ROM_COLOR_ONLY = 4;
    /** Only a translucent status bar is available (Android 4.4). */
    public static final int ROM_TRANSLUCENT_ONLY = 5;
    /** No status bar styling. */
    public static final int ROM_NONE = -1;

    private ImmersiveBarUtil() {
    }

    /** What the activity's system can do with its status bar (see the ROM_ constants). */
    public static int getRomType(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ROM_LIGHT_ICONS;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ROM_COLOR_ONLY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return ROM_TRANSLUCENT_ONLY;
        }
        return ROM_NONE;
    }

    private static void setLightStatusBar(Activity activity, boolean light) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /** Dark style: light status bar icons. */
    public static void applyDarkStyle(Activity activity) {
        setLightStatusBar(activity, false);
    }

    public static void applyEnabledStyle(Activity activity) {
        applyDarkStyle(activity);
    }

    /** Light style: dark status bar icons. */
    public static void applyLightStyle(Activity activity) {
        setLightStatusBar(activity, true);
    }

    public static void applyDisabledStyle(Activity activity) {
        applyLightStyle(activity);
    }

    /** Lays the content out under a transparent status bar. */
    public static void enterImmersive(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
