/*
 * Opens the sniffer plugin with a toolbox source tag when the received window is a web window;
 * other windows are ignored without a message.
 */
package app.toolbox;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public final class OpenPluginAction implements ValueCallback {
    @Override
    public final void onReceiveValue(Object value) {
        AbsWindow window = (AbsWindow)value;
        if (window instanceof WebWindow)
            ((WebWindow)window).openSnifferPlugin("sniff_toolbox_open_plugin", 0);
    }
}
