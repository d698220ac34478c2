package recoveryfilter;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * Decides when a window change does not schedule a crash-recovery save: there is no top window,
 * or the top web window is already destroyed.
 */
public final class RecoveryWindowFilter {
    private RecoveryWindowFilter() {
    }

    public static boolean shouldSkip(AbsWindow window) {
        if (window == null) {
            return true;
        }
        if (window instanceof WebWindow) {
            return ((WebWindow) window).isDestroyed();
        }
        return false;
    }
}
