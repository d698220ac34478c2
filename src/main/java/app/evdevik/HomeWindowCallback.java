/*
 * Handles the current-window reply requested by NaviBubbleManager.applyNaviBubble. It acts only
 * when the window is a WebWindow on its home page and the manager's launcher view is still
 * referenced, and then runs the home-visible bubble pass.
 */
package app.evdevik;

import android.webkit.ValueCallback;

import com.alrivik.feature.navigation.view.LauncherView;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.lang.ref.Reference;

public final class HomeWindowCallback implements ValueCallback {
    public final NaviBubbleManager manager;

    public HomeWindowCallback(final NaviBubbleManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceiveValue(final Object window) {
        final AbsWindow rawWindow = (AbsWindow) window;
        final NaviBubbleManager manager = this.manager;
        if (rawWindow instanceof WebWindow && ((WebWindow) rawWindow).isInHomePage()) {
            // The flag is passed as force. It starts true, so the first pass skips the 300 ms
            // throttle; the manager clears it once a bubble is shown.
            boolean canShowBubble = manager.canShowBubble;
            Reference<LauncherView> launcherView = manager.launcherView;
            LauncherView view = launcherView != null ? launcherView.get() : null;
            if (view != null) {
                manager.handleBubbleWhenHomeVisible(view, canShowBubble);
                return;
            }
        }
    }
}
