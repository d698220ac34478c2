/*
 * Opens a sniffer toolbox for the window it receives. A WebWindow with a cached sniff result shows
 * its own toolbox, and any other WebWindow or a BaseSearchWebWindow gets a new dialog.
 */
package webwindow.longclick;

import android.webkit.ValueCallback;

import app.context2.AppContextHolder;
import com.alrivik.feature.clouddrive.sniffer.SnifferDataCache;
import com.alrivik.feature.clouddrive.sniffer.SnifferToolboxDialog;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public final class WebToolbarShowCallback implements ValueCallback {
    public WebToolbarShowCallback() {
    }

    @Override
    public final void onReceiveValue(Object value) {
        // A value that is not an AbsWindow makes this cast throw. A null value passes the cast and
        // fails both instanceof checks, so nothing is shown.
        AbsWindow window = (AbsWindow) value;
        if (window instanceof WebWindow) {
            WebWindow webWindow = (WebWindow) window;
            // The dialog is built on the application context, not the window's.
            if (!SnifferDataCache.getInstance().hasSniffResult(webWindow)) {
                new SnifferToolboxDialog(AppContextHolder.getContext()).show();
            } else {
                // This call passes "web_toolbar" as its string argument.
                webWindow.showSnifferToolbox("web_toolbar");
            }
        } else {
            // Windows of any other type are ignored.
            if (window instanceof BaseSearchWebWindow) {
                new SnifferToolboxDialog(AppContextHolder.getContext()).show();
            }
        }
    }
}
