/*
 * Opens the sniffer plugin from the toolbox for a web window when the web_page_sniffer setting is
 * on, which defaults to true; otherwise a no-sniff-resource toast is shown.
 */
package app.toolbox;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.clouddrive.sniffer.SnifferSaveHelper;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.toast.ToastManager;

import settings.SettingsManager;

public final class SnifferToolboxCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object wnd) {
        AbsWindow window = (AbsWindow)wnd;
        // Authorization is accepted with the toolbox source before the window check, so it happens
        // even when the plugin does not open.
        SnifferSaveHelper.acceptAuthorization("toolbox");
        if (window instanceof WebWindow) {
            if (SettingsManager.getInstance().getBoolean("web_page_sniffer", true))
                ((WebWindow)window).openSnifferPlugin("sniff_toolbox_open_plugin", 0);
            else
                ToastManager.getInstance().showToast(R.string.text_toolbox_no_sniff_resource_toast, 0);
        }
        else
            ToastManager.getInstance().showToast(R.string.text_toolbox_no_sniff_resource_toast, 0);
    }
}
