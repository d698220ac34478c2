package windowdispatch;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

/**
 * Shows one prepared window through the window manager: {@link #dispatch()} pushes it on top of the
 * current window stack with the push animation.
 */
public class WindowDispatcher {
    private final WindowManager2 mWindowManager;
    private final AbsWindow mWindow;

    public WindowDispatcher(WindowManager2 windowManager, AbsWindow window) {
        mWindowManager = windowManager;
        mWindow = window;
    }

    /** Nothing happens when the manager or the window is missing. */
    public void dispatch() {
        if (mWindowManager == null || mWindow == null) {
            return;
        }
        mWindowManager.pushWindow(mWindow, true);
    }
}
